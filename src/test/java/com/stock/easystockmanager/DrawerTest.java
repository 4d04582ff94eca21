/*
 * Robolectric tests of the navigation drawer shared by several screens. start builds an activity
 * and keeps its DrawerLayout and NavigationView. select fires a menu item, lets the drawer settle
 * and returns the next started intent, or null when the item only shows a dialog or nothing. The
 * first test walks every item from the products screen, including the rate item's fall-back from
 * the store scheme to a web page. The second opens the drawer with the toolbar button on four
 * screens and checks that choosing an item starts AgentsActivity and closes the drawer.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.stock.easystockmanager.sqlite.ProductsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class DrawerTest extends AppTestBase {
    private Activity a;
    private DrawerLayout dl;
    private NavigationView nav;

    /**
     * Must run before select, settle or openByToolbar, which all read the a, dl and nav set here.
     */
    private void start(Class<? extends Activity> c, int drawer, int navId) {
        a = Robolectric.buildActivity(c).setup().get();
        dl = a.findViewById(drawer);
        nav = a.findViewById(navId);
    }
    // Robolectric draws no frames, so the test plays the ones that slide the drawer
    private void settle() {
        // Fifty steps of 20 ms give one second of looper time, and each computeScroll advances the
        // drawer's slide, so isDrawerOpen reflects the finished movement.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            dl.computeScroll();
        }
    }
    private Intent select(int item) {
        nav.getMenu().performIdentifierAction(item, 0);
        settle();
        // Null when nothing was started, which the test uses for items that stay on this screen or
        // only open a dialog.
        return shadowOf(a).getNextStartedActivity();
    }
    private static void assertStarts(Class<?> c, Intent i) { assertEquals(c.getName(), i.getComponent().getClassName()); }
    private void openByToolbar() {
        a.findViewById(R.id.toolbar_menu_button).performClick();
        settle();
        assertTrue(dl.isDrawerOpen(nav));
    }

    @Test // what each drawer item opens (on the products screen)
    public void drawerItemsOpenTheirScreens() {
        new ProductsLogic(app).addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0);
        start(ProductsActivity.class, R.id.drawer_layout_activity_products, R.id.navigationViewProductsActivity);
        assertStarts(MainActivity.class, select(R.id.nav_dashboard));
        // The products item on the products screen starts nothing.
        assertNull(select(R.id.nav_products));
        assertStarts(AllTransactionsActivity.class, select(R.id.nav_all_transactions));
        assertStarts(AgentsActivity.class, select(R.id.nav_agents));
        assertStarts(SettingsActivity.class, select(R.id.nav_settings));
        // With only Pen at 10 nothing is low, so the item shows an alert instead of starting a
        // screen.
        assertNull(select(R.id.nav_low_stock));
        assertEquals("There is no low stock for now", latestAlertMessage());
        new ProductsLogic(app).addProduct("p2", "Cup", 1, 2, "d", 1, 0, 0);
        Intent i = select(R.id.nav_low_stock);
        assertStarts(ProductsActivity.class, i);
        assertTrue(i.getBooleanExtra("IS_LOW_STOCK", false));
        i = select(R.id.nav_product_in);
        assertStarts(AddNewItemActivity.class, i);
        assertTrue(i.getBooleanExtra("IS_IN", false));
        i = select(R.id.nav_product_out);
        assertStarts(AddNewItemActivity.class, i);
        assertFalse(i.getBooleanExtra("IS_IN", true));
        assertNull(select(R.id.nav_backup));
        assertNotNull(latestDialog().findViewById(R.id.tvBackupSaveTo));
        assertNull(select(R.id.nav_private_policy));
        assertNotNull(latestDialog().findViewById(R.id.imgExitPrivatePolicy));
        i = select(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.stock.easystockmanager", i.getDataString());
        // no store app: only a browser handles the web page
        String web = "http://play.google.com/store/apps/details?id=com.stock.easystockmanager";
        // checkActivities makes a start require a resolving activity; only the web intent is
        // registered, so the store intent does not resolve and the rate item falls back to the web
        // address.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        i = select(R.id.nav_rate);
        assertEquals(web, i.getDataString());
        openByToolbar();
        // The back item starts nothing and closes the drawer opened just before.
        assertNull(select(R.id.nav_back));
        assertFalse(dl.isDrawerOpen(nav));
    }

    @Test // each of the four screens has a drawer that the toolbar button opens and whose items work
    public void everyScreenHasAWorkingDrawer() {
        new ProductsLogic(app).addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0);
        // Each row holds the activity class, its drawer layout id and its navigation view id, in
        // the order start takes them.
        Object[][] screens = {
                {MainActivity.class, R.id.drawer_layout_main_activity, R.id.navigationViewMainActivity},
                {ProductsActivity.class, R.id.drawer_layout_activity_products, R.id.navigationViewProductsActivity},
                {AllTransactionsActivity.class, R.id.drawer_layout_activity_all_transactions, R.id.navigationViewAllTransactionsActivity},
                {SettingsActivity.class, R.id.drawer_layout_settings_activity, R.id.navigationViewSettingsActivity}};
        for (Object[] s : screens) {
            // These unchecked casts hold only because every row above keeps that order.
            start((Class<? extends Activity>) s[0], (int) s[1], (int) s[2]);
            openByToolbar();
            assertStarts(AgentsActivity.class, select(R.id.nav_agents));
            assertFalse(dl.isDrawerOpen(nav));
        }
    }
}

/*
 * Routes taps in a navigation drawer to screens, dialogs and the store listing, acting for
 * whichever activity owns the drawer. The owner builds one instance with its activity, drawer
 * layout, navigation view and toolbar. It then calls initDrawer once, which styles the navigation
 * view and installs the item listener. Screen entries start nothing when the owner already is that
 * screen, so tapping the current page only closes the drawer. Each handled entry closes the drawer
 * after it acts.
 */
package com.stock;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.stock.easystockmanager.AddNewItemActivity;
import com.stock.easystockmanager.AgentsActivity;
import com.stock.easystockmanager.AllTransactionsActivity;
import com.stock.easystockmanager.MainActivity;
import com.stock.easystockmanager.ProductsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.SettingsActivity;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.dialogs.BackupDialog;
import com.stock.easystockmanager.dialogs.PrivatePolicyDialog;
import com.stock.easystockmanager.sqlite.ProductsLogic;

public class DrawerManager {
    /**
     * Owning activity: it starts every intent and dialog, and its runtime type decides whether a
     * screen entry launches anything.
     */
    private Activity activity;

    private NavigationView nav;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;

    /**
     * Only stores references; nothing is wired until initDrawer is called.
     */
    public DrawerManager(Activity activity, DrawerLayout drawerLayout, NavigationView nav, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.nav = nav;
        this.toolbar = toolbar;
    }
    public void initDrawer() {
        // Passing null removes the tint, so menu icons draw in their own colours instead of the
        // theme's tint.
        nav.setItemIconTintList(null);
        // Moves the navigation view to the top of its parent's z-order, so it draws above sibling
        // views and receives touches before them.
        nav.bringToFront();
        // Setting the listener replaces any earlier one, so calling initDrawer twice still leaves
        // a single handler.
        navListener();
    }

    private void navListener() {
        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // An id with no case skips the switch without closing the drawer, but the method
                // still returns true.
                switch (item.getItemId()) {
                    case R.id.nav_products: {
                        // The instanceof check also matches subclasses; when the owner is already
                        // this screen, no intent is sent and the drawer just closes.
                        if(!(activity instanceof ProductsActivity)) {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            activity.startActivity(intent);
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_all_transactions: {
                        if(!(activity instanceof AllTransactionsActivity)) {
                            Intent intent = new Intent(activity, AllTransactionsActivity.class);
                            activity.startActivity(intent);
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_low_stock: {
                        // Queries the database on every tap; a low-stock count of zero shows a
                        // notice instead of opening the filtered list.
                        ProductsLogic productsLogic = new ProductsLogic(activity);
                        if(productsLogic.getLowStockCount() == 0) {
                            Utils.ShowMessageDialog(activity, "There is no low stock for now");
                        }
                        else {
                            Intent intent = new Intent(activity, ProductsActivity.class);
                            // Launches the products screen with IS_LOW_STOCK set to true. Unlike
                            // the plain products entry there is no instanceof check, so it starts
                            // even from ProductsActivity.
                            intent.putExtra("IS_LOW_STOCK", true);
                            activity.startActivity(intent);
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_dashboard: {
                        if(!(activity instanceof MainActivity)) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_settings: {
                        if(!(activity instanceof SettingsActivity)) {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            activity.startActivity(intent);
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_agents: {
                        if(!(activity instanceof AgentsActivity)) {
                            Intent intent = new Intent(activity, AgentsActivity.class);
                            activity.startActivity(intent);
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    // Both stock entries open the same screen and differ only in IS_IN, launching
                    // even from AddNewItemActivity itself. That screen reads IS_IN with a default
                    // of true, so the false sent by the out entry is what switches it to
                    // subtraction.
                    case R.id.nav_product_in: {
                        Intent intent = new Intent(activity, AddNewItemActivity.class);
                        intent.putExtra( "IS_IN", true );
                        activity.startActivity(intent);
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_product_out: {
                        Intent intent = new Intent(activity, AddNewItemActivity.class);
                        intent.putExtra( "IS_IN", false );
                        activity.startActivity(intent);
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_private_policy: {
                        // Dialogs are built fresh on each tap and shown over the owner while the
                        // drawer closes behind them.
                        new PrivatePolicyDialog(activity).showDialog();
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_backup: {
                        new BackupDialog(activity).showDialog();
                        drawerLayout.closeDrawers();
                        break;
                    }
                    case R.id.nav_rate: {
                        final String appName = activity.getPackageName();
                        Uri uri = Uri.parse("market://details?id=" + appName);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen off the back stack once the user
                        // leaves it, and MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate
                        // document task rather than inside this app's task.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            activity.startActivity(goToMarket);
                        }
                        catch (ActivityNotFoundException e) {
                            // When no app handles the market scheme, falls back to the web listing
                            // for the same id.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                        }
                        drawerLayout.closeDrawers();
                        break;
                    }
                    // Only closes the drawer.
                    case R.id.nav_back: {
                        drawerLayout.closeDrawers();
                        break;
                    }
                }
                // Returning true for every id marks the tapped item as the selected one in the
                // navigation view.
                return true;
            }
        });
    }
}

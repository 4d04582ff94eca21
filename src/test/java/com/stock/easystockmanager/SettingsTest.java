/*
 * Tests SettingsActivity under Robolectric. It seeds preferences, opens the activity and drives
 * its threshold field, radio buttons and buttons. It then checks the preferences written, the
 * alerts shown, that the four tables are emptied, and that the language switch stores its choice
 * and schedules a restart. The helpers open, checked, threshold and pref all work on the field s,
 * so open must run first. A later open replaces s with a fresh activity that reads the preferences
 * again.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsTest extends AppTestBase {
    /**
     * Holds the activity from the latest open(); each test builds its own.
     */
    private SettingsActivity s;

    private void open() {
        // setup() takes the activity through create, start and resume, so its views already show
        // the saved preferences when a test reads them.
        s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private boolean checked(int id) {
        return ((RadioButton) s.findViewById(id)).isChecked();
    }

    private void threshold(String v) {
        ((EditText) s.findViewById(R.id.etLowStockNumberSettings)).setText(v);
    }

    private int pref(String key) {
        // The default of -1 lets a test tell a key that was never saved from a saved 0, which is a
        // real value ("ask").
        return Utils.GetPrefInt(app, key, -1);
    }

    // the layout's "Add Quantity" and the drawer's item of that name
    private static String dashboardTexts(MainActivity m) {
        NavigationView nav = m.findViewById(R.id.navigationViewMainActivity);
        // Joins the text of the view wired to in_onClick and the drawer's nav_product_in title
        // with one space, so one assertion covers both.
        return ((TextView) wired(m.getWindow().getDecorView(), "in_onClick")).getText() + " "
                + nav.getMenu().findItem(R.id.nav_product_in).getTitle();
    }

    // shows the saved values; saves threshold and ways (0 ask, 1 typed, 2 scanner) and closes
    @Test
    public void showAndSave() {
        // Seeds threshold 7, add by scanner (2) and subtract typed (1), so the check two lines
        // below expects the scanner and manual radios to be checked.
        Utils.SavePrefInt(app, Params.LOW_STOCK_NUMBER, 7);
        Utils.SavePrefInt(app, Params.ADD_QTY_BY, 2);
        Utils.SavePrefInt(app, Params.SUBTRACT_QTY_BY, 1);
        open();
        assertEquals("7", ((EditText) s.findViewById(R.id.etLowStockNumberSettings)).getText().toString());
        assertTrue(checked(R.id.rbAddQtyByScannerSetting) && checked(R.id.rbSubtractQtyByManualySetting));
        threshold("3");
        s.findViewById(R.id.rbAddQtyByManualySetting).performClick();
        s.findViewById(R.id.rbSubtractQtyByAskSetting).performClick();
        click(s, "saveSettings_onClick");
        assertTrue(s.isFinishing());
        // After the threshold is set to 3, add is switched to typed and subtract to ask, the keys
        // must read 3, 1 and 0.
        assertEquals("3 1 0", pref(Params.LOW_STOCK_NUMBER) + " " + pref(Params.ADD_QTY_BY) + " " + pref(Params.SUBTRACT_QTY_BY));
        // Reopening and saving again covers the remaining codes, ask (0) for add and scanner (2)
        // for subtract, and shows that a second save overwrites the first.
        open();
        s.findViewById(R.id.rbAddQtyByAskSetting).performClick();
        s.findViewById(R.id.rbSubtractQtyByScannerSetting).performClick();
        click(s, "saveSettings_onClick");
        assertEquals("0 2", pref(Params.ADD_QTY_BY) + " " + pref(Params.SUBTRACT_QTY_BY));
    }

    // a threshold that is no number is refused, with a sound whose player is released
    @Test
    public void thresholdNotNumberRefused() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from here on, so the players of the
        // error sound can be checked after the click.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        threshold("abc");
        click(s, "saveSettings_onClick");
        assertEquals("Enter Low Stock Value", latestAlertMessage());
        // the error sound's player is released once it has played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Without this check, an empty list would let the loop below pass without testing
        // anything.
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());
        assertFalse(s.isFinishing());
        // -1 is pref's default, so the refused value never reached the preferences.
        assertEquals(-1, pref(Params.LOW_STOCK_NUMBER));
    }

    // delete all data after a warning
    @Test
    public void deleteAllAfterWarning() {
        // One row goes into each of the four tables, so each check after the deletion proves that
        // its own table was cleared.
        new ProductsLogic(app).addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0);
        new TransactionsLogic(app).addTransaction("2024-01-05", "p1", "IN", 10, "c", "");
        new AgentLogic(app).addAgent("a1", "Ann", "050", "addr", "c");
        new ItemsLogic(app).addItem("B1", "p1", 10);
        open();
        s.findViewById(R.id.btnDeleteAllSettings).performClick();
        assertEquals(s.getString(R.string.delete_all_data_are_you_sure), latestAlertMessage());
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        // Choosing the negative button must leave the data, so the product count is still 1.
        assertEquals(1, new ProductsLogic(app).getTotalProductsCount());
        s.findViewById(R.id.btnDeleteAllSettings).performClick();
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, new ProductsLogic(app).getTotalProductsCount());
        assertTrue(new TransactionsLogic(app).getAllTransactions(false).isEmpty());
        assertEquals(0, new AgentLogic(app).getTotalAgentsCount());
        assertTrue(new ItemsLogic(app).getAllItems().isEmpty());
    }

    // Hebrew is stored, the app restart is scheduled, and the dashboard then speaks Hebrew
    @Test
    public void hebrewRestartsInHebrew() {
        Locale before = Locale.getDefault();
        // The current security manager is kept so the finally block can put it back for later
        // tests.
        SecurityManager old = System.getSecurityManager();
        try {
            open();
            // The replacement allows every permission but turns System.exit into a
            // SecurityException that carries the status, so the JVM keeps running.
            System.setSecurityManager(new SecurityManager() {
                @Override public void checkPermission(Permission p) {}
                @Override public void checkPermission(Permission p, Object c) {}
                @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            });
            try {
                wired(s.getWindow().getDecorView(), "hebrew_onClick").performClick();
                fail("System.exit expected");
            } catch (IllegalStateException e) {
                // The exit's SecurityException comes two causes deep inside the
                // IllegalStateException raised by the click, and its message shows the exit status
                // was 0.
                assertEquals("exit 0", e.getCause().getCause().getMessage());
            } finally {
                System.setSecurityManager(old);
            }
            // "iw" is Java's legacy language code for Hebrew.
            assertEquals("iw", PreferenceManager.getDefaultSharedPreferences(app).getString("lang", ""));
            ShadowAlarmManager.ScheduledAlarm alarm =
                    shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            // The scheduled alarm's PendingIntent keeps the intent it will fire, and its component
            // names the activity that the restart will open.
            Intent restart = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("לוח בקרה", ((TextView) m.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals("הוספת כמות הוספת כמות", dashboardTexts(m));
            // English after English, though Hebrew was applied before
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", "en").commit();
            m = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Add Quantity Add Quantity", dashboardTexts(m));
        } finally {
            // Switching language can change the JVM-wide default locale, so it is restored for the
            // tests that follow.
            Locale.setDefault(before);
        }
    }
}

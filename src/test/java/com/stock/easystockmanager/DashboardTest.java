/*
 * Robolectric tests of MainActivity, the dashboard. They cover the product and low-stock counters,
 * the delayed list of last transactions, the double-back exit, and how the in and out buttons
 * choose between scanner and typed entry. main builds the activity and drops the start that the
 * permission request records, so started later reads only the AddNewItemActivity launched by the
 * test's own click. wait advances the main looper's clock to release delayed work, and started
 * folds an intent's extras into one string such as scanner true.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DashboardTest extends AppTestBase {
    private MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, the first getNextStartedActivity would return the permission screen
        // instead of the activity a test expects.
        shadowOf(m).clearNextStartedActivities(); // the permission request
        return m;
    }

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    // the AddNewItemActivity started next: its way and direction
    private String started(MainActivity m) {
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(AddNewItemActivity.class.getName(), i.getComponent().getClassName());
        // Each extra reads false when absent except IS_IN, which defaults to true; e.g. BY_SCANNER
        // false, MANUALLY true, IS_IN false gives typed false.
        return (i.getBooleanExtra("BY_SCANNER", false) ? "scanner " : "")
                + (i.getBooleanExtra("MANUALLY", false) ? "typed " : "") + i.getBooleanExtra("IS_IN", true);
    }

    // counts, last transactions after the delayed load, a row opens its product's transactions
    @Test
    public void dashboard() {
        ProductsLogic pl = new ProductsLogic(app);
        pl.addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0);
        // With stocks 10 and 3, only Cup counts as low, so the tile below reads 1.
        pl.addProduct("p2", "Cup", 1, 2, "d", 3, 0, 0);
        new TransactionsLogic(app).addTransaction("2024-01-05", "p2", "IN", 3, "c", "");
        MainActivity m = main();
        assertEquals("2\nProducts", ((TextView) m.findViewById(R.id.tvProductsMainActivity)).getText().toString());
        assertEquals("1\nLow Stock", ((TextView) m.findViewById(R.id.tvLowStockMainActivity)).getText().toString());
        // The last-transactions list fills only after a delay, so the looper is advanced 500 ms
        // before the adapter is read.
        wait(500);
        ListView lv = m.findViewById(R.id.lvLastTransactions);
        assertEquals(1, lv.getAdapter().getCount());
        clickRow(lv, 0);
        assertEquals("Cup", text(R.id.tvProductNameTransactionDialog));
    }

    // back twice within 2 s leaves; the first back only warns; after 2 s the count resets
    @Test
    public void backTwiceToExit() {
        MainActivity m = main();
        m.onBackPressed();
        assertEquals(m.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        // After 2000 ms the first press has expired, so the next press again only warns; the press
        // 1900 ms after that falls inside the window and finishes the activity.
        wait(2000);
        m.onBackPressed();
        assertFalse(m.isFinishing());
        wait(1900);
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    // in and out follow the saved way
    @Test
    public void inOutFollowSavedWay() {
        MainActivity m = main();
        click(m, "in_onClick");
        assertEquals(m.getString(R.string.add_quantity_to_product), text(R.id.tvTitleScannerOrManuallyDialog));
        click(m, "out_onClick");
        assertEquals(m.getString(R.string.subtract_quantity_to_product), text(R.id.tvTitleScannerOrManuallyDialog));
        // With saved values the buttons skip the choice dialog: 1 opens typed entry and 2 the
        // scanner, as the four started strings below show.
        Utils.SavePrefInt(app, Params.ADD_QTY_BY, 1);
        Utils.SavePrefInt(app, Params.SUBTRACT_QTY_BY, 2);
        click(m, "in_onClick");
        assertEquals("typed true", started(m));
        click(m, "out_onClick");
        assertEquals("scanner false", started(m));
        Utils.SavePrefInt(app, Params.ADD_QTY_BY, 2);
        Utils.SavePrefInt(app, Params.SUBTRACT_QTY_BY, 1);
        click(m, "in_onClick");
        assertEquals("scanner true", started(m));
        click(m, "out_onClick");
        assertEquals("typed false", started(m));
    }

    // Scanner_Or_Manually_Dialog stores the way only when "remember" is checked
    @Test
    public void askDialogRemembers() {
        MainActivity m = main();
        click(m, "in_onClick");
        Dialog d = latestDialog();
        ((CheckBox) d.findViewById(R.id.cbRememberScannerOrManualDialog)).setChecked(true);
        d.findViewById(R.id.llByScanner).performClick();
        assertEquals("scanner true", started(m));
        // Checking remember before choosing the scanner stores 2 under ADD_QTY_BY, the same code
        // that means scanner above.
        assertEquals(2, Utils.GetPrefInt(app, Params.ADD_QTY_BY, -1));
        click(m, "out_onClick");
        d = latestDialog();
        d.findViewById(R.id.llManually).performClick();
        assertEquals("typed false", started(m));
        // Unchecked, the choice is used once and nothing is stored, so the default -1 comes back.
        assertEquals(-1, Utils.GetPrefInt(app, Params.SUBTRACT_QTY_BY, -1));
        click(m, "out_onClick");
        d = latestDialog();
        ((CheckBox) d.findViewById(R.id.cbRememberScannerOrManualDialog)).setChecked(true);
        d.findViewById(R.id.llManually).performClick();
        assertEquals("typed false", started(m));
        // Typed entry is remembered as 1.
        assertEquals(1, Utils.GetPrefInt(app, Params.SUBTRACT_QTY_BY, -1));
    }

    // the low-stock tile
    @Test
    public void lowStockTile() {
        new ProductsLogic(app).addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0);
        MainActivity m = main();
        // With only a stock of 10 no product is low, so an alert shows and nothing starts; once
        // Cup at 5 is added the same tap opens ProductsActivity in low-stock mode.
        click(m, "lowStock_onClick");
        assertEquals("There is no low stock for now", latestAlertMessage());
        assertNull(shadowOf(m).getNextStartedActivity());
        new ProductsLogic(app).addProduct("p2", "Cup", 1, 2, "d", 5, 0, 0);
        click(m, "lowStock_onClick");
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra(Params.IS_LOW_STOCK, false));
    }
}

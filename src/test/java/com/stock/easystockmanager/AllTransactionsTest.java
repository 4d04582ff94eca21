/*
 * Checks AllTransactionsActivity's list and its filter panel: filtering by a product picked in a
 * dialog, by from and to dates picked in DatePickerDialogs, and clearing. setUp seeds two products
 * and three dated transactions before building the activity. Each check reads the rows the list
 * adapter builds, as product name plus date. Dates are compared as text, so only zero-padded
 * yyyy-MM-dd keeps text order equal to date order.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AllTransactionsTest extends AppTestBase {
    private AllTransactionsActivity a;

    @Before
    public void setUp() {
        ProductsLogic pl = new ProductsLogic(app);
        // Pen has TOTAL_IN 6 and -4 out to clients, which shows that the stock label uses TOTAL_IN
        // alone.
        pl.addProduct("p1", "Pen", 1, 2, "d", 6, -4, 0);
        pl.addProduct("p2", "Cup", 1, 2, "d", 9, 0, 0);
        TransactionsLogic tl = new TransactionsLogic(app);
        tl.addTransaction("2026-11-15", "p1", Params.TYPE_IN, 10, "", null);
        tl.addTransaction("2026-12-05", "p1", Params.TYPE_OUT_TO_CLIENT, -4, "", null);
        tl.addTransaction("2026-12-10", "p2", Params.TYPE_IN, 9, "", null);
        a = Robolectric.buildActivity(AllTransactionsActivity.class).setup().get();
    }

    // product name and date of each listed row, as the rows show them
    private List<String> shown() {
        ListView lv = a.findViewById(R.id.lvAllTransactionsActivity);
        ListAdapter ad = lv.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, lv);
            r.add(text(row, R.id.tvTransactionRowProductName) + " " + text(row, R.id.tvTransactionRowDate));
        }
        return r;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void pick(String method, int y, int m, int d) {
        click(a, method);
        DatePickerDialog dlg = (DatePickerDialog) latestDialog();
        // Months start at 0 here, so (2026, 11, 1) picks 2026-12-01.
        dlg.updateDate(y, m, d);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // all rows, the filter panel toggles, filter by product (stock is TOTAL_IN), clear
    @Test
    public void filterByProductAndClear() {
        List<String> all = List.of("Pen 2026-11-15", "Pen 2026-12-05", "Cup 2026-12-10");
        // Unfiltered, every transaction shows, in this order.
        assertEquals(all, shown());
        assertEquals("All Transactions", text(a.findViewById(R.id.toolbar), R.id.toolbar_title));
        View panel = a.findViewById(R.id.llFilterAllTransactions);
        // The filter panel starts hidden, and each filterTransactions_onClick toggles it.
        assertEquals(View.GONE, panel.getVisibility());
        click(a, "filterTransactions_onClick");
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(a, "selectProductAllTransactionsFilter_onClick");
        ListView lv = latestDialog().findViewById(R.id.lvSelectProduct);
        clickRow(lv, 0);
        idle();
        // Row 0 of the product dialog is Pen, so only its two rows remain and the label shows its
        // TOTAL_IN, 6, not 6 - 4.
        assertEquals(List.of("Pen 2026-11-15", "Pen 2026-12-05"), shown());
        assertEquals("Total In Stock: 6", text(a.getWindow().getDecorView(), R.id.tvSelectedProductAllTransactionsTotalInStock));
        click(a, "clearFilter_onClick");
        assertEquals(all, shown());
        // Clearing restores every row and empties the stock label.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.tvSelectedProductAllTransactionsTotalInStock));
        click(a, "filterTransactions_onClick");
        assertEquals(View.GONE, panel.getVisibility());
    }

    // a picked date range filters as text, so the picked dates must be yyyy-MM-dd
    @Test
    public void filterByDateRange() {
        click(a, "filterTransactions_onClick");
        pick("fromDate_onClick", 2026, 11, 1);
        // From 2026-12-01 drops only the 2026-11-15 row.
        assertEquals(List.of("Pen 2026-12-05", "Cup 2026-12-10"), shown());
        pick("toDate_onClick", 2026, 11, 6);
        assertEquals("2026-12-01", text(a.getWindow().getDecorView(), R.id.tvDateFromFilterAllTransactions));
        // To 2026-12-06 drops 2026-12-10, because as text the day's first digit '1' sorts after
        // '0'; without zero padding, a date such as 2026-12-6 would sort after 2026-12-10 and keep
        // it.
        assertEquals(List.of("Pen 2026-12-05"), shown());
        pick("toDate_onClick", 2026, 11, 31);
        // Moving the end to 2026-12-31 brings the 2026-12-10 row back.
        assertEquals(List.of("Pen 2026-12-05", "Cup 2026-12-10"), shown());
    }
}

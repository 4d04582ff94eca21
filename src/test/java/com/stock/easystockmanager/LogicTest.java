/*
 * Tests of the SQLite logic classes for products, agents, items and transactions, run against the
 * base class's app context without any screen. They cover refusal of duplicate keys with -1 and
 * single quotes in ids used in where clauses. They also cover the 100-row cap on transaction
 * lists, inclusive and open date bounds, how quantity updates split between the in and out
 * columns, the inclusive low-stock threshold and barcode quantity updates. The last test checks
 * that agent queries close every cursor they open, seen by swapping in a DAL subclass that records
 * each cursor.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.DAL;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class LogicTest extends AppTestBase {

    /**
     * Keeps list order, so assertions check both which rows came back and their order.
     */
    private static List<String> comments(List<Transaction> ts) {
        List<String> r = new ArrayList<>();
        for (Transaction t : ts) r.add(t.getComment());
        return r;
    }

    // a key that exists already is refused with -1
    @Test
    public void duplicateKeysReturnMinusOne() {
        ProductsLogic pl = new ProductsLogic(app);
        assertNotEquals(-1, pl.addProduct("p1", "Pen", 1, 2, "d", 5, 0, 0));
        // The refused insert leaves the first row untouched, as the name check below confirms.
        assertEquals(-1, pl.addProduct("p1", "Cup", 1, 2, "d", 5, 0, 0));
        assertEquals("Pen", pl.getProductNameById("p1"));
        AgentLogic al = new AgentLogic(app);
        assertNotEquals(-1, al.addAgent("a1", "Ann", "", "", ""));
        assertEquals(-1, al.addAgent("a1", "Bob", "", "", ""));
        assertEquals("Ann", al.getAgentNameByID("a1"));
        ItemsLogic il = new ItemsLogic(app);
        assertNotEquals(-1, il.addItem("111", "p1", 2));
        assertEquals(-1, il.addItem("111", "p1", 3));
        // The third argument is the delta for comparing doubles; 0 demands an exact match.
        assertEquals(2, il.getItemByBarcode("111").getQuantity(), 0);
    }

    // a single quote in a value stays inside the where clause's literal
    @Test
    public void quotesInWhereClauses() {
        ProductsLogic pl = new ProductsLogic(app);
        // The ids a'b and ab differ only by the quote; the count of 1 after the delete shows that
        // only a'b was removed and ab was not touched.
        pl.addProduct("a'b", "Pen", 1, 2, "d", 5, 0, 0);
        pl.addProduct("ab", "Cup", 1, 2, "d", 5, 0, 0);
        assertEquals("a'b", pl.getProductObjectById("a'b").getId());
        assertEquals("Pen", pl.getProductNameById("a'b"));
        pl.deleteProductByID("a'b");
        assertNull(pl.getProductObjectById("a'b"));
        assertEquals(1, pl.getTotalProductsCount());
        AgentLogic al = new AgentLogic(app);
        al.addAgent("o'n", "Ann", "", "", "");
        assertEquals("Ann", al.getAgentNameByID("o'n"));
        assertEquals("Ann", al.getAgentObjectById("o'n").getName());
        assertTrue(al.deleteAgentByID("o'n"));
        assertEquals(0, al.getTotalAgentsCount());
    }

    // getAllTransactions(true) and getAllTransactionsByProductID keep 100 rows, the last included
    @Test
    public void transactionRowCap() {
        TransactionsLogic tl = new TransactionsLogic(app);
        // Comments are the numbers 1 to 150 in insertion order, so a comment identifies a row's
        // position; no agent id is given.
        for (int i = 1; i <= 150; i++) tl.addTransaction("2026-01-01", "p", "IN", 1, "" + i, null);
        List<Transaction> last = tl.getAllTransactions(true);
        assertEquals(100, last.size());
        // Index 98 holding 99 and index 99 holding 150 show the capped list is the first 99 rows
        // inserted followed by the last one.
        assertEquals("99", last.get(98).getComment());
        assertEquals("150", last.get(99).getComment());
        assertEquals(150, tl.getAllTransactions(false).size());
        List<Transaction> byProduct = tl.getAllTransactionsByProductID("p");
        assertEquals(100, byProduct.size());
        assertEquals("150", byProduct.get(99).getComment());
    }

    // both bounds inclusive, an empty bound is open, the product filter joins the dates
    @Test
    public void filterByDateBounds() {
        TransactionsLogic tl = new TransactionsLogic(app);
        tl.addTransaction("2026-01-01", "p", "IN", 1, "a", null);
        tl.addTransaction("2026-01-15", "p", "IN", 1, "b", null);
        tl.addTransaction("2026-01-31", "p", "IN", 1, "c", null);
        tl.addTransaction("2026-01-15", "q", "IN", 1, "d", null);
        tl.addTransaction("2026-02-01", "p", "IN", 1, "e", null);
        // Both bounds are inclusive, so the first and last days are kept; q's row is in since no
        // product is given, and the row after the range is dropped.
        assertEquals(List.of("a", "b", "c", "d"), comments(tl.filterByDate(null, "2026-01-01", "2026-01-31")));
        // An empty start bound is open, so every row up to the end date matches, across products.
        assertEquals(List.of("a", "b", "d"), comments(tl.filterByDate(null, "", "2026-01-15")));
        assertEquals(List.of("c", "e"), comments(tl.filterByDate(null, "2026-01-31", "")));
        assertEquals(5, tl.filterByDate(null, "", "").size());
        // With product p a row must match both the product and the dates: d falls on a matching
        // date but belongs to q.
        assertEquals(List.of("b", "c"), comments(tl.filterByDate("p", "2026-01-15", "2026-01-31")));
        assertEquals(List.of("a", "b", "c", "e"), comments(tl.filterByDate("p", "", "")));
    }

    // IN changes TOTAL_IN only; an out also changes its own out column
    @Test
    public void updateProductQuantityBranches() {
        ProductsLogic pl = new ProductsLogic(app);
        pl.addProduct("p", "Pen", 1, 2, "d", 10, 0, 0);
        // An IN of 5 raises TOTAL_IN from 10 to 15 and leaves the out columns at 0.
        pl.updateProductQuantity(pl.getProductObjectById("p"), 5, Params.TYPE_IN);
        Product p = pl.getProductObjectById("p");
        assertEquals(15, p.getTotalIn(), 0);
        assertEquals(0, p.getTotalOut(), 0);
        // Out quantities are negative: -2 to an agent lowers TOTAL_IN from 15 to 13 and sets the
        // agent column to -2.
        pl.updateProductQuantity(p, -2, Params.TYPE_OUT_TO_AGENT);
        p = pl.getProductObjectById("p");
        assertEquals(13, p.getTotalIn(), 0);
        assertEquals(-2, p.getTotalOutAgent(), 0);
        assertEquals(0, p.getTotalOutClient(), 0);
        // A client out of -3 takes TOTAL_IN from 13 to 10 and changes only the client column among
        // the outs.
        pl.updateProductQuantity(p, -3, Params.TYPE_OUT_TO_CLIENT);
        p = pl.getProductObjectById("p");
        assertEquals(10, p.getTotalIn(), 0);
        assertEquals(-3, p.getTotalOutClient(), 0);
        assertEquals(-2, p.getTotalOutAgent(), 0);
    }

    // stock equal to the LOW_STOCK_NUMBER threshold is low
    @Test
    public void lowStockThresholdInclusive() {
        // With threshold 3, stocks 3 and 2 are low and 4 is not, and the low list keeps insertion
        // order.
        Utils.SavePrefInt(app, Params.LOW_STOCK_NUMBER, 3);
        ProductsLogic pl = new ProductsLogic(app);
        pl.addProduct("a", "A", 1, 2, "d", 3, 0, 0);
        pl.addProduct("b", "B", 1, 2, "d", 4, 0, 0);
        pl.addProduct("c", "C", 1, 2, "d", 2, 0, 0);
        assertEquals(2, pl.getLowStockCount());
        List<String> ids = new ArrayList<>();
        for (Product p : pl.getLowStockProducts()) ids.add(p.getId());
        assertEquals(List.of("a", "c"), ids);
    }

    // updateExistBarcode: -1 for an unknown barcode, else adds to its quantity
    @Test
    public void updateExistBarcode() {
        ItemsLogic il = new ItemsLogic(app);
        // -1 means no row had the barcode, and the check after it shows no row was created either.
        assertEquals(-1, il.updateExistBarcode("999", 1));
        assertFalse(il.isBarcodeExit("999"));
        il.addItem("111", "p", 4);
        // For an existing barcode the result is 1 and the delta is added: 4 plus 3 gives 7.
        assertEquals(1, il.updateExistBarcode("111", 3));
        assertEquals(7, il.getItemByBarcode("111").getQuantity(), 0);
    }

    // each agent query closes the cursor it opens, whether a row is found or not
    @Test
    public void agentQueriesCloseTheirCursors() {
        final List<Cursor> opened = new ArrayList<>();
        // Passes every getTable call through and keeps the returned cursor, so the test can check
        // afterwards that each one was closed.
        DAL dal = new DAL(app) {
            @Override
            public Cursor getTable(String table, String[] columns, String where) {
                Cursor c = super.getTable(table, columns, where);
                opened.add(c);
                return c;
            }
        };
        dal.open();
        AgentLogic al = new AgentLogic(app);
        // Replaces AgentLogic's private dal field by reflection, so every agent query below goes
        // through the recording DAL.
        ReflectionHelpers.setField(al, "dal", dal);
        al.addAgent("a1", "Ann", "", "", "");
        assertEquals(1, al.getAllAgents().size());
        assertEquals(1, al.getTotalAgentsCount());
        assertEquals("Ann", al.getAgentNameByID("a1"));
        // A missing id gives the name Unknown, while the object lookup below gives null.
        assertEquals("Unknown", al.getAgentNameByID("x"));
        assertEquals("Ann", al.getAgentObjectById("a1").getName());
        assertNull(al.getAgentObjectById("x"));
        // Six queries follow the insert: one list, one count, two name lookups and two object
        // lookups, with each lookup once found and once not; each opens exactly one cursor.
        assertEquals(6, opened.size());
        for (Cursor c : opened) assertTrue(c.isClosed());
    }
}

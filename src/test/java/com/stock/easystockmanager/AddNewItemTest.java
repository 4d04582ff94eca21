/*
 * Drives AddNewItemActivity through Robolectric as a user would, then checks what was stored
 * through the sqlite Logic classes. Each test seeds data and opens the screen with IS_IN and
 * either BY_SCANNER or MANUALLY. It then picks a product in the dialog the screen shows on start
 * and saves through buttons wired by android:onClick. The stock shown is the product's TOTAL_IN,
 * which an in raises and an out lowers, while out quantities are stored negative.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.stock.easystockmanager.objects.Item;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AddNewItemTest extends AppTestBase {
    private AddNewItemActivity a;

    private void open(boolean in, boolean scanner) {
        // Only one mode extra is set, as true; IS_IN chooses stock in or stock out.
        Intent i = new Intent(app, AddNewItemActivity.class).putExtra("IS_IN", in)
                .putExtra(scanner ? "BY_SCANNER" : "MANUALLY", true);
        a = Robolectric.buildActivity(AddNewItemActivity.class, i).setup().get();
    }

    private void openWith(boolean in, boolean scanner) {
        open(in, scanner);
        // Right after setup the product dialog is the latest dialog; row 0 is the first seeded
        // product.
        clickRow(latestDialog().findViewById(R.id.lvSelectProduct), 0);
    }

    private void save(String qty, boolean close) {
        ((EditText) a.findViewById(R.id.etAddNewItemProductQuantity)).setText(qty);
        // The close variant finishes the screen after a successful save; the other keeps it open
        // for the next entry.
        click(a, close ? "saveNewItemAndClose_onClick" : "saveNewItemAndContinue_onClick");
    }

    private void barcode(String b) {
        ((EditText) a.findViewById(R.id.etAddNewItemProductBarcode)).setText(b);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Product product() {
        return new ProductsLogic(app).getProductObjectById("p1");
    }

    private List<Transaction> transactions() {
        return new TransactionsLogic(app).getAllTransactions(false);
    }

    private void addPen(double in, double outClient) {
        // Seeds p1, named Pen, with buy 1, sell 2, the given in and out-to-client totals, and no
        // agent total.
        new ProductsLogic(app).addProduct("p1", "Pen", 1, 2, "d", in, outClient, 0);
    }

    // stock in typed, with a picked date stored as yyyy-MM-dd
    @Test
    public void stockInTyped() {
        addPen(10, 0);
        openWith(true, false);
        assertEquals("Pen   p1", text(R.id.tvAddNewItemProductSelected));
        // The date starts as today, already in yyyy-MM-dd.
        assertTrue(text(R.id.tvDateAddNewItem).matches("\\d{4}-\\d\\d-\\d\\d"));
        click(a, "selectDateAddNewItem_onClick");
        DatePickerDialog d = (DatePickerDialog) latestDialog();
        // DatePicker months start at 0, so (2024, 0, 5) is the fifth of January.
        d.updateDate(2024, 0, 5);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-01-05", text(R.id.tvDateAddNewItem));
        save("5", false);
        assertFalse(a.isFinishing());
        // 10 seeded plus 5 saved shows 15 while the screen stays open.
        assertEquals("Total In Stock: 15", text(R.id.tvAddNewItemProductSelectedTotalInStock));
        save("2", true);
        assertTrue(a.isFinishing());
        // 15 plus the second save of 2 gives 17.
        assertEquals(17, product().getTotalIn(), 0);
        Transaction t = transactions().get(0);
        assertEquals("2024-01-05 p1 IN 5.0", t.getDate() + " " + t.getProductID() + " " + t.getType() + " " + t.getQuantity());
        // One transaction is stored per save: 5, then 2.
        assertEquals(2, transactions().size());
        Item item = new ItemsLogic(app).getAllItems().get(0);
        assertEquals("p1", item.getProductId());
        assertEquals(5, item.getQuantity(), 0);
    }

    // out to a client twice on one screen, then to a picked agent
    @Test
    public void stockOutToClientAndAgent() {
        addPen(10, 0);
        new AgentLogic(app).addAgent("a1", "Ann", "050", "addr", "c");
        openWith(false, false);
        save("2", false);
        save("3", false);
        // Outs of 2 and 3 add -5 to the client total and take TOTAL_IN from 10 down to 5.
        assertEquals(-5, product().getTotalOutClient(), 0);
        assertEquals("Total In Stock: 5", text(R.id.tvAddNewItemProductSelectedTotalInStock));
        // Choosing out to agent opens the agent list, and the next transaction carries the picked
        // agent's id.
        a.findViewById(R.id.rbOutToAgentAddNewItem).performClick();
        clickRow(latestDialog().findViewById(R.id.lvSelectAgent), 0);
        save("1", true);
        assertTrue(a.isFinishing());
        Product p = product();
        // 5 less the agent out of 1 leaves 4.
        assertEquals(4, p.getTotalIn(), 0);
        assertEquals(-1, p.getTotalOutAgent(), 0);
        List<Transaction> ts = transactions();
        assertEquals("OUT to Client", ts.get(1).getType());
        assertEquals(-3, ts.get(1).getQuantity(), 0);
        assertEquals("OUT to Agent", ts.get(2).getType());
        assertEquals("a1", ts.get(2).getAgentID());
    }

    // stock is TOTAL_IN; an out beyond it is refused and nothing is stored
    @Test
    public void outBeyondStockRefused() {
        addPen(6, -4);
        openWith(false, false);
        // The label shows TOTAL_IN, 6, not 6 minus the 4 already out.
        assertEquals("Total In Stock: 6", text(R.id.tvAddNewItemProductSelectedTotalInStock));
        save("7", true);
        // 7 exceeds the 6 in stock, so the save is refused with an alert and the screen stays
        // open; the product, transactions and items are unchanged.
        assertFalse(a.isFinishing());
        assertTrue(latestAlertMessage().startsWith("Quantity to substract cannot be bigger"));
        assertEquals(6, product().getTotalIn(), 0);
        assertTrue(transactions().isEmpty());
        assertTrue(new ItemsLogic(app).getAllItems().isEmpty());
    }

    // quantity rules: no product, empty = one unit, 0 or no number refused, out quantity stored negative
    @Test
    public void quantityRules() {
        addPen(10, 0);
        open(true, false);
        // Held before the save, whose refusal leaves this product dialog usable for the pick that
        // follows.
        Dialog select = latestDialog();
        save("4", false);
        assertEquals("Select Product!", ShadowToast.getTextOfLatestToast());
        clickRow(select.findViewById(R.id.lvSelectProduct), 0);
        // An empty quantity saves one unit, so this stores a transaction of 1.
        save("", false);
        // 0 and a non-number only show a toast and store nothing, which is why three transactions
        // exist at the end.
        save("0", false);
        assertEquals("0 is illegal value", ShadowToast.getTextOfLatestToast());
        save(".", false);
        assertEquals("Quantity Must Be a Number", ShadowToast.getTextOfLatestToast());
        // A second screen, for stock out, on the same database.
        openWith(false, false);
        save("", false);
        save("3", false);
        List<Transaction> ts = transactions();
        assertEquals(3, ts.size());
        assertEquals(1, ts.get(0).getQuantity(), 0);
        assertEquals(-1, ts.get(1).getQuantity(), 0);
        assertEquals(-3, ts.get(2).getQuantity(), 0);
        // 10 + 1 - 1 - 3 = 7.
        assertEquals(7, product().getTotalIn(), 0);
    }

    // empty barcode refused; the scanner's result fills the barcode field
    @Test
    public void barcodeEmptyRefusedAndScanned() {
        addPen(0, 0);
        grantPermissions();
        openWith(true, true);
        // In scanner mode a barcode is required, even with a product and quantity set.
        save("1", false);
        assertEquals("Barcode cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(transactions().isEmpty());
        click(a, "addNewItemByScanner_onClick");
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The scan is started with request code 1, and the result sent back under it fills the
        // barcode field.
        assertEquals(1, started.requestCode);
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "4006381333931"));
        assertEquals("4006381333931", text(R.id.etAddNewItemProductBarcode));
        save("2", true);
        // A new barcode scanned in becomes an item with the saved quantity and raises TOTAL_IN
        // from 0 to 2.
        assertEquals(2, new ItemsLogic(app).getItemByBarcode("4006381333931").getQuantity(), 0);
        assertEquals(2, product().getTotalIn(), 0);
    }

    // the scanner screen returns what it decoded
    @Test
    public void scannerActivityReturnsBarcode() {
        grantPermissions();
        // Registers one camera so the view's startCamera in onResume has one to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScannerActivity s = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        idle();
        // A Result with no raw bytes or points, passed to handleResult as a decode would be.
        s.handleResult(new Result("4006381333931", null, null, BarcodeFormat.EAN_13));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("4006381333931", shadowOf(s).getResultIntent().getStringExtra("result"));
    }

    // a known barcode scanned in asks; No keeps, More Info shows, Yes adds everywhere
    @Test
    public void knownBarcodeInAsks() {
        addPen(4, 0);
        new ItemsLogic(app).addItem("B1", "p1", 4);
        openWith(true, true);
        barcode("B1");
        // B1 already exists with 4, so saving it in asks before adding.
        save("3", false);
        AlertDialog ask = latestAlert();
        assertEquals("Yes", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // No closes the question without changes, and each later save asks again.
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(4, new ItemsLogic(app).getItemByBarcode("B1").getQuantity(), 0);
        save("3", false);
        assertEquals("More Info", latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // More Info opens a details dialog with the barcode and its product's name.
        clickAlertButton(AlertDialog.BUTTON_NEUTRAL);
        Dialog info = latestDialog();
        assertTrue(((TextView) info.findViewById(R.id.tvBarcodeItemDetailsDialog)).getText().toString().endsWith("B1"));
        assertTrue(((TextView) info.findViewById(R.id.tvProductTypeBarcodeItemDetailsDialog)).getText().toString().endsWith("Pen"));
        save("3", false);
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        // Yes adds 3 to both the item and TOTAL_IN, 4 + 3 = 7, with a single IN transaction; No
        // and More Info stored none.
        assertEquals(7, new ItemsLogic(app).getItemByBarcode("B1").getQuantity(), 0);
        assertEquals(7, product().getTotalIn(), 0);
        Transaction t = transactions().get(0);
        assertEquals("IN", t.getType());
        assertEquals(3, t.getQuantity(), 0);
        assertEquals(1, transactions().size());
    }

    // scanning out an unknown barcode is refused; a known one always loses the quantity
    @Test
    public void scannedOut() {
        addPen(10, 0);
        new ItemsLogic(app).addItem("B1", "p1", 4);
        openWith(false, true);
        barcode("ZZ");
        save("1", false);
        // An out needs an item with that barcode; ZZ has none, so a toast shows and nothing is
        // stored.
        assertEquals("Barcode is Not Exist in Database!", ShadowToast.getTextOfLatestToast());
        assertTrue(transactions().isEmpty());
        barcode("B1");
        // An out of 2 on B1 takes the item from 4 to 2 and TOTAL_IN from 10 to 8, stored as -2.
        save("2", false);
        assertEquals(2, new ItemsLogic(app).getItemByBarcode("B1").getQuantity(), 0);
        assertEquals(8, product().getTotalIn(), 0);
        assertEquals(-2, transactions().get(0).getQuantity(), 0);
    }
}

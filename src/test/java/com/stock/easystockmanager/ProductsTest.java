/*
 * Robolectric tests of ProductsActivity. They cover the product list and its search, the add and
 * edit dialogs with their validation and photo handling, the details and statistics dialogs,
 * deletion with its confirmations, a product's transaction list, and the low-stock mode started
 * with the IS_LOW_STOCK extra. Small helpers create products through ProductsLogic, start the
 * activity into a, read rows through the list's adapter, and open dialogs by clicking rows or
 * buttons. Photos come from camera, which answers the capture intent with a given bitmap, and from
 * the nested Gallery provider, which answers the MediaStore query with the path of a file the test
 * wrote.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ProductsTest extends AppTestBase {
    /**
     * Gives each test a fresh temporary folder, removed afterwards, to hold the picked image file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ProductsActivity a;

    private ProductsLogic pl() { return new ProductsLogic(app); }
    private Product get(String id) { return pl().getProductObjectById(id); }
    /**
     * Buy price 1, sell price 2, description d and no outs; in sets the stock.
     */
    private void add(String id, String name, double in) { pl().addProduct(id, name, 1, 2, "d", in, 0, 0); }
    private void start() { a = Robolectric.buildActivity(ProductsActivity.class).setup().get(); }
    private ListView list() { return a.findViewById(R.id.lvProducts); }
    private int count() { return list().getAdapter().getCount(); }
    /**
     * Builds a new row view on each call, with no recycled view, so reads always reflect the
     * adapter's current data.
     */
    private View row(int i) { return list().getAdapter().getView(i, null, list()); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /**
     * Searching from the window's decor view finds any view in the dialog's layout.
     */
    private static String text(Dialog d, int id) { return text(d.getWindow().getDecorView(), id); }
    private static void click(Dialog d, int id) { d.findViewById(id).performClick(); idle(); }
    private static int shown(Dialog d, int id) { return ((ImageView) d.findViewById(id)).getVisibility(); }
    /**
     * Returns the bitmap the image view currently draws, so tests can compare its identity and
     * size.
     */
    private static Bitmap image(Dialog d, int id) { return ((BitmapDrawable) ((ImageView) d.findViewById(id)).getDrawable()).getBitmap(); }
    private static Bitmap bmp(int w, int h) { return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); }
    /**
     * Bytes of a blank w by h bitmap as Utils encodes them, used as a product's stored image.
     */
    private static byte[] png(int w, int h) { return Utils.convertBitmapToByteArray(bmp(w, h)); }
    /**
     * Comparing one string such as 4x8 makes a failure show both sides at once.
     */
    private static void assertSize(int w, int h, Bitmap b) { assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight()); }
    private Bitmap stored(String id) { return Utils.BitmapFromByte(get(id).getImage()); }
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private Dialog openAdd() { a.findViewById(R.id.btnProductsActivityADD).performClick(); return latestDialog(); }
    private static void fill(Dialog d, String name, String id, String buy, String sell, String desc) {
        int[] ids = {R.id.etProductNameAddProductDialog, R.id.etProductIDAddProductDialog, R.id.etBuyPriceAddProductDialog,
                R.id.etSellPriceAddProductDialog, R.id.etDescAddProductDialog};
        String[] v = {name, id, buy, sell, desc};
        // The five values map one to one onto ids, name first.
        for (int i = 0; i < 5; i++) ((EditText) d.findViewById(ids[i])).setText(v[i]);
    }
    /**
     * Clicks row i with position and id i, as a tap would, and returns the details dialog it
     * opens.
     */
    private Dialog details(int i) { list().performItemClick(row(i), i, i); return latestDialog(); }
    /**
     * The edit button lives in the details dialog, so that dialog is opened first.
     */
    private Dialog edit(int i) { click(details(i), R.id.imgEditProductDetails); return latestDialog(); }
    // taps the photo, picks camera or gallery in Camera_OR_Gallery_Dialog, returns what it started
    private ShadowActivity.IntentForResult pick(Dialog d, int img, int option) {
        click(d, img);
        click(latestDialog(), option);
        // Null if the chosen option started nothing for a result.
        return shadowOf(a).getNextStartedActivityForResult();
    }
    // plays the camera app: returns bitmap b as the thumbnail
    private void camera(Dialog d, int img, Bitmap b) {
        ShadowActivity.IntentForResult r = pick(d, img, R.id.llCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // Request code 1 marks the camera; the gallery test below expects 2.
        assertEquals(1, r.requestCode);
        // The thumbnail travels as the data extra of the result intent.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("data", b));
        idle();
    }

    // plays the gallery's MediaStore: answers the DATA column with the picked file's path
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; every query gets
         * this same path whatever the Uri.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A single row with only the DATA column, whatever projection, selection or order is
            // asked for.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test // all products with name, id, stock and image; search by name or id
    public void listShowsProductsAndSearchNarrowsIt() {
        // p1 stores a 6 by 3 image, which its row must show at that size.
        pl().addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0, png(6, 3));
        add("x7", "Cup", 3);
        start();
        assertEquals(2, count());
        View r = row(0);
        assertEquals("Pen", text(r, R.id.tvProductMenuRowName));
        // The comparison ignores spaces around the id.
        assertEquals("p1", text(r, R.id.tvProductMenuRowID).trim());
        assertEquals("10", text(r, R.id.tvProductMenuRowTotalInStock));
        assertSize(6, 3, ((BitmapDrawable) ((ImageView) r.findViewById(R.id.imgProductMenuRowImage)).getDrawable()).getBitmap());
        SearchView s = a.findViewById(R.id.search_view);
        // Cu matches Cup's name only; p1 below matches Pen's id, and an empty query restores both
        // rows.
        s.setQuery("Cu", false);
        assertEquals(1, count());
        assertEquals("Cup", text(row(0), R.id.tvProductMenuRowName));
        // a click on a found row opens that product
        assertEquals("Cup", text(details(0), R.id.tvProductNameProductDetailsDialog));
        s.setQuery("p1", false);
        assertEquals(1, count());
        assertEquals("Pen", text(row(0), R.id.tvProductMenuRowName));
        s.setQuery("", false);
        assertEquals(2, count());
    }

    @Test // rows and details show what is stored when the screen is shown again, with the search cleared
    public void listReloadsWhenShownAgain() {
        add("p1", "Pen", 10);
        add("p2", "Cup", 3);
        ActivityController<ProductsActivity> c = Robolectric.buildActivity(ProductsActivity.class).setup();
        a = c.get();
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("Cup", false);
        // Changes the stored stock while the screen is up; the shown list keeps the old value
        // until it reloads.
        pl().updateProductQuantity(get("p1"), 5, "IN"); // as "Add Quantity" from the drawer does
        // The pause and resume make the screen reload and clear the search, so row 0 is Pen again,
        // now at 15.
        c.pause().resume();
        assertEquals("15", text(row(0), R.id.tvProductMenuRowTotalInStock));
        Dialog d = details(0); // the search is cleared, so the first row opens its own product
        assertEquals("Pen", text(d, R.id.tvProductNameProductDetailsDialog));
        assertEquals("15", text(d, R.id.tvTotalInStockProductDetailsDialog));
    }

    @Test // a reused row of a product without a photo shows the placeholder with the layout's padding
    public void reusedRowWithoutPhotoShowsPlaceholder() {
        pl().addProduct("p1", "Pen", 1, 2, "d", 10, 0, 0, png(6, 3));
        add("p2", "Cup", 3);
        start();
        ImageView fresh = row(1).findViewById(R.id.imgProductMenuRowImage);
        // Row 0 has a photo, so its view, recycled for row 1 which has none, must be reset to the
        // camera placeholder with the padding a fresh row gets.
        ImageView reused = list().getAdapter().getView(1, row(0), list()).findViewById(R.id.imgProductMenuRowImage);
        assertEquals(R.drawable.camera, shadowOf(reused.getDrawable()).getCreatedFromResId());
        assertEquals(fresh.getPaddingTop(), reused.getPaddingTop());
        assertTrue(reused.getPaddingTop() > 0);
    }

    @Test // with no products the add dialog opens with a notice
    public void noProductsOpensAddDialogWithNotice() {
        start();
        // The add dialog is the first one shown, and the notice alert comes on top of it.
        Dialog d = ShadowDialog.getShownDialogs().get(0);
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.etProductNameAddProductDialog));
        assertEquals(app.getString(R.string.no_products_add_first), latestAlertMessage());
    }

    @Test // a valid product is stored with its prices and description
    public void addProductStoresIt() {
        add("p1", "Pen", 10);
        start();
        Dialog d = openAdd();
        // An empty description is stored as Undefined and empty prices as 0, as the Mug case below
        // checks for the sell price.
        fill(d, "Cup", "p2", "1.5", "2.5", "");
        click(d, R.id.btnSaveAddProduct);
        Product p = get("p2");
        assertEquals("Cup", p.getName());
        assertEquals(1.5, p.getBuyPrice(), 0);
        assertEquals(2.5, p.getSellPrice(), 0);
        assertEquals("Undefined", p.getDesc());
        assertNull(p.getImage());
        assertFalse(d.isShowing());
        assertEquals(2, count());
        d = openAdd();
        fill(d, "Mug", "p3", "", "", "blue");
        click(d, R.id.btnSaveAddProduct);
        assertEquals("blue", get("p3").getDesc());
        assertEquals(0, get("p3").getSellPrice(), 0);
    }

    @Test // empty name or id, a price that is no number, a duplicate id are refused
    public void addProductRefusesBadInput() {
        add("p1", "Pen", 10);
        start();
        Dialog d = openAdd();
        // Each row is name, id, buy, sell, then the expected toast; the buy price 1,5 uses a
        // comma, which is refused as no number, and the last case collides with p1.
        String[][] cases = {{"", "p2", "1", "2", "Prudct Name Cannot be Empty!"},
                {"Cup", "", "1", "2", "Prudct ID Cannot be Empty!"},
                {"Cup", "p2", "1,5", "2", "Buy Price Must Be a Number"},
                {"Cup", "p2", "1", "abc", "Sell Price Must Be a Number"},
                {"Cup", "p1", "1", "2", "ID Already Exist!"}};
        // All cases reuse one dialog, which stays open after each refusal.
        for (String[] c : cases) {
            fill(d, c[0], c[1], c[2], c[3], "");
            click(d, R.id.btnSaveAddProduct);
            assertEquals(c[4], toast());
        }
        // No case added a row or overwrote p1.
        assertEquals(1, pl().getTotalProductsCount());
        assertEquals("Pen", get("p1").getName());
        assertTrue(d.isShowing());
    }

    @Test // camera photo shown, rotated and saved; still saved after a refused save
    public void cameraPhotoIsRotatedAndSaved() {
        grantPermissions();
        add("p1", "Pen", 10);
        start();
        Dialog d = openAdd();
        Bitmap b = bmp(8, 4);
        camera(d, R.id.imgAddProductDialog, b);
        // The dialog shows the very bitmap the camera returned, not a copy.
        assertSame(b, image(d, R.id.imgAddProductDialog));
        assertEquals(View.VISIBLE, shown(d, R.id.imgRemoveAddProductDialog));
        // A quarter turn swaps the 8 by 4 photo's sides to 4 by 8.
        click(d, R.id.imgRotateAddProductDialog);
        assertSize(4, 8, image(d, R.id.imgAddProductDialog));
        fill(d, "Cup", "p1", "", "", "");
        click(d, R.id.btnSaveAddProduct);
        assertEquals("ID Already Exist!", toast());
        // The refused save must leave the shown bitmap usable, so the later save with id p2 can
        // still store it.
        assertFalse(image(d, R.id.imgAddProductDialog).isRecycled()); // still drawable
        ((EditText) d.findViewById(R.id.etProductIDAddProductDialog)).setText("p2");
        click(d, R.id.btnSaveAddProduct);
        // The stored image keeps the rotated 4 by 8 size.
        assertSize(4, 8, stored("p2"));
    }

    @Test // gallery photo read through the MediaStore DATA column; remove saves no image; an unanswered Uri refused
    public void galleryPhotoIsShownAndRemoved() throws Exception {
        grantPermissions();
        File f = tmp.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = f.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        add("p1", "Pen", 10);
        start();
        Dialog d = openAdd();
        ShadowActivity.IntentForResult r = pick(d, R.id.imgAddProductDialog, R.id.llGallery);
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, r.intent.getData());
        // Request code 2 marks the gallery pick.
        assertEquals(2, r.requestCode);
        // a Uri that no provider answers is refused and the dialog stays
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/6")));
        assertTrue(toast().startsWith("ERROR: "));
        assertTrue(d.isShowing());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Bitmap b = image(d, R.id.imgAddProductDialog);
        // The picked file is 40 by 20, so a tenth of each side gives 4 by 2.
        assertSize(4, 2, b); // the app keeps a tenth of each side
        click(d, R.id.imgRemoveAddProductDialog);
        // Remove swaps in a different drawable and hides the rotate button.
        assertNotSame(b, image(d, R.id.imgAddProductDialog));
        assertEquals(View.INVISIBLE, shown(d, R.id.imgRotateAddProductDialog));
        fill(d, "Cup", "p2", "", "", "");
        click(d, R.id.btnSaveAddProduct);
        assertEquals("Cup", get("p2").getName());
        // After removal the saved product has no image.
        assertNull(get("p2").getImage());
    }

    @Test // without permissions the photo tap explains and asks for them
    public void photoWithoutPermissionsAsksForThem() {
        add("p1", "Pen", 10);
        start();
        click(openAdd(), R.id.imgAddProductDialog);
        assertEquals("Permissions require for this feature", latestAlertMessage());
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // 101 is the request code the activity uses for this permission request.
        assertEquals(101, r.requestCode);
        assertTrue(Arrays.asList(r.requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    @Test // details and statistics; agent outs count in the statistics' total in
    public void detailsAndStatisticsShowTotals() {
        // Pen: buy 2.5, sell 4, stock 10, client out -4, agent out -2; Cup is all zeros.
        pl().addProduct("p1", "Pen", 2.5, 4, "blue", 10, -4, -2);
        pl().addProduct("p2", "Cup", 0, 0, "d", 0, 0, 0);
        start();
        Dialog d = details(0);
        int[] ids = {R.id.tvDescriptionContentProductDetailsDialog, R.id.tvBuyPriceProductDetailsDialog,
                R.id.tvSellPriceProductDetailsDialog, R.id.tvTotalInProductDetailsDialog,
                R.id.tvOutToClientProductDetailsDialog, R.id.tvOutToAgentProductDetailsDialog,
                R.id.tvTotalInStockProductDetailsDialog, R.id.tvTotalValueInStockProductDetailsDialog,
                R.id.tvTotalRevenueFromClientProductDetailsDialog};
        // Total in 16 is stock 10 minus both outs (-4 and -2); value in stock 25 is 10 times buy
        // 2.5; revenue 6 is the 4 sold to clients times the margin 4 minus 2.5.
        String[] want = {"blue", "2.5", "4", "16", "-4", "-2", "10", "25", "6"};
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(d, ids[i]));
        d = details(1); // a price of 0 leaves the layout's text
        assertEquals(app.getString(R.string.dlg_price_not_set), text(d, R.id.tvBuyPriceProductDetailsDialog));
        assertEquals(app.getString(R.string.dlg_price_not_set), text(d, R.id.tvSellPriceProductDetailsDialog));
        click(a, "statisticsProducts_onClick");
        Dialog s = latestDialog();
        ids = new int[]{R.id.statTotalIn, R.id.statTotalOut, R.id.statTotalOutToClient, R.id.statTotalOutToAgent,
                R.id.statTotalInStock, R.id.statTotalValueInStock, R.id.statTotalRevenueFromClient};
        // The statistics sum over both products; Cup adds zeros, so the totals match Pen's, with
        // total out -6 as client -4 plus agent -2.
        want = new String[]{"16", "-6", "-4", "-2", "10", "25", "6"};
        for (int i = 0; i < ids.length; i++) assertEquals(want[i], text(s, ids[i]));
    }

    @Test // name, prices, description and image saved; the id cannot change
    public void editProductSavesChanges() {
        pl().addProduct("p1", "Pen", 1, 2, "blue", 10, 0, 0, png(6, 3));
        add("p2", "Cup", 3);
        start();
        Dialog e = edit(0);
        assertEquals("Pen", text(e, R.id.etProductNameEditProductDialog));
        // The id is shown as text rather than a field, and tapping it only toasts.
        click(e, R.id.tvProductIDEditProductDialog);
        assertEquals("Product ID is not editable", toast());
        // Rotates the stored 6 by 3 image, which is saved below as 3 by 6.
        click(e, R.id.imgRotateEditProductDialog);
        int[] ids = {R.id.etProductNameEditProductDialog, R.id.etBuyPriceEditProductDialog,
                R.id.etSellPriceEditProductDialog, R.id.etDescEditProductDialog};
        // The empty description again saves as Undefined.
        String[] v = {"Pencil", "3", "5.5", ""};
        for (int i = 0; i < 4; i++) ((EditText) e.findViewById(ids[i])).setText(v[i]);
        click(e, R.id.btnSaveEditProduct);
        Product p = get("p1");
        assertEquals("Pencil", p.getName());
        assertEquals(3, p.getBuyPrice(), 0);
        assertEquals(5.5, p.getSellPrice(), 0);
        assertEquals("Undefined", p.getDesc());
        assertSize(3, 6, stored("p1"));
        assertFalse(e.isShowing());
        assertEquals("Pencil", text(row(0), R.id.tvProductMenuRowName));
    }

    @Test // removing the stored image, then saving, stores no image
    public void editRemoveImageSavesNone() {
        pl().addProduct("p1", "Pen", 1, 2, "blue", 10, 0, 0, png(6, 3));
        add("p2", "Cup", 3);
        start();
        Dialog e = edit(0);
        click(e, R.id.imgRemoveEditProductDialog);
        click(e, R.id.btnSaveEditProduct);
        assertEquals("Product updated successfully!", toast());
        assertNull(get("p1").getImage());
    }

    @Test // a photo into the edit dialog; a new photo of a product without one rotates and removes
    public void editNewCameraPhotoRotatesAndRemoves() {
        add("p1", "Pen", 10);
        add("p2", "Cup", 3);
        start();
        Dialog e = edit(0);
        // Without a stored photo the rotate button starts hidden.
        assertEquals(View.INVISIBLE, shown(e, R.id.imgRotateEditProductDialog));
        Bitmap b = bmp(8, 4);
        camera(e, R.id.imgEditProductDialog, b);
        assertSame(b, image(e, R.id.imgEditProductDialog));
        assertEquals(View.VISIBLE, shown(e, R.id.imgRotateEditProductDialog));
        assertEquals(View.VISIBLE, shown(e, R.id.imgRemoveEditProductDialog));
        click(e, R.id.imgRotateEditProductDialog);
        assertSize(4, 8, image(e, R.id.imgEditProductDialog));
        click(e, R.id.imgRemoveEditProductDialog);
        // The remove button hides itself once the photo is gone.
        assertEquals(View.INVISIBLE, shown(e, R.id.imgRemoveEditProductDialog));
        camera(e, R.id.imgEditProductDialog, bmp(8, 4));
        click(e, R.id.btnSaveEditProduct);
        // The second photo is saved unrotated at 8 by 4, since the earlier rotation applied only
        // to the removed photo.
        assertSize(8, 4, stored("p1"));
    }

    @Test // confirm deletes; with transactions a second warning, then they go too; Cancel keeps all
    public void deleteProductAfterConfirm() {
        add("p1", "Pen", 10);
        add("p2", "Cup", 3);
        add("p3", "Mug", 3);
        TransactionsLogic t = new TransactionsLogic(app);
        // p2 has two transactions and p3 one; p1 has none, so deleting it asks only once.
        t.addTransaction("2024-01-01", "p2", "IN", 5, "", null);
        t.addTransaction("2024-01-02", "p2", "IN", 1, "", null);
        t.addTransaction("2024-01-02", "p3", "IN", 1, "", null);
        start();
        Dialog d = details(0);
        click(d, R.id.imgDeleteProductDetails);
        assertEquals("Are you sure?", latestAlertMessage());
        // Cancel at the first prompt keeps p1.
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(get("p1"));
        click(d, R.id.imgDeleteProductDetails);
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(get("p1"));
        assertEquals("Successfully deleted.", latestAlertMessage());
        assertFalse(d.isShowing());
        assertEquals(2, count());
        d = details(0);
        click(d, R.id.imgDeleteProductDetails);
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        // A product with transactions gets a second prompt that counts them.
        assertTrue(latestAlertMessage().startsWith("This product has 2 transactions."));
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull(get("p2"));
        assertEquals(2, t.getAllTransactionsByProductID("p2").size());
        click(d, R.id.imgDeleteProductDetails);
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        // Two confirmations delete p2 with its transactions but leave p3's.
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(get("p2"));
        assertEquals(0, t.getAllTransactionsByProductID("p2").size());
        assertEquals(1, t.getAllTransactionsByProductID("p3").size());
        assertEquals(1, count());
    }

    @Test // the product's transactions, newest first
    public void transactionsNewestFirst() {
        add("p1", "Pen", 10);
        add("p2", "Cup", 3);
        TransactionsLogic t = new TransactionsLogic(app);
        t.addTransaction("2024-01-01", "p1", "IN", 5, "", null);
        t.addTransaction("2024-01-02", "p2", "IN", 1, "", null);
        t.addTransaction("2024-01-03", "p1", "OUT to Client", -2, "", null);
        start();
        // Opens Pen's transactions from its details dialog; p2's row must not appear among them.
        click(details(0), R.id.imgTransactionProductDetails);
        Dialog d = latestDialog();
        assertEquals("Pen", text(d, R.id.tvProductNameTransactionDialog));
        ListView lv = d.findViewById(R.id.lvTransactionDialog);
        assertEquals(2, lv.getAdapter().getCount());
        // Newest date first.
        assertEquals("2024-01-03", text(lv.getAdapter().getView(0, null, lv), R.id.tvTransactionRowDate));
        assertEquals("2024-01-01", text(lv.getAdapter().getView(1, null, lv), R.id.tvTransactionRowDate));
    }

    @Test // products at or under 5; a row's add opens AddNewItemActivity for it; closes when none is low
    public void lowStockListsAddsAndCloses() {
        // Stocks 5, 6 and 2: Pen and Mug are low and Cup is not, so the list shows two rows in
        // insertion order.
        add("p1", "Pen", 5);
        add("p2", "Cup", 6);
        add("p3", "Mug", 2);
        ActivityController<ProductsActivity> c = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(app, ProductsActivity.class).putExtra("IS_LOW_STOCK", true)).setup();
        a = c.get();
        assertEquals(2, count());
        assertEquals("Pen", text(row(0), R.id.tvProductMenuRowName));
        assertEquals("Mug", text(row(1), R.id.tvProductMenuRowName));
        row(1).findViewById(R.id.tvProductMenuRowAddQty).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(AddNewItemActivity.class.getName(), i.getComponent().getClassName());
        // The product travels as a Parcelable extra, which AddNewItemActivity reads to show its
        // name and id.
        assertEquals("p3", ((Product) i.getParcelableExtra("PRODUCT_OBJ")).getId());
        AddNewItemActivity n = Robolectric.buildActivity(AddNewItemActivity.class, i).setup().get();
        assertEquals("Mug   p3", ((TextView) n.findViewById(R.id.tvAddNewItemProductSelected)).getText().toString());
        // Resuming while products are still low keeps the screen open.
        c.pause().resume();
        assertFalse(a.isFinishing());
        pl().updateProductQuantity(get("p1"), 5, "IN");
        pl().updateProductQuantity(get("p3"), 9, "IN");
        // With Pen at 10 and Mug at 11 none is low, so the next resume finishes the activity.
        c.pause().resume();
        assertTrue(a.isFinishing());
    }

    @Test // deleting the last low product closes the low-stock screen, with no add dialog
    public void deleteLastLowProductClosesLowStock() {
        add("p1", "Pen", 10);
        add("p2", "Cup", 3);
        a = Robolectric.buildActivity(ProductsActivity.class,
                new Intent(app, ProductsActivity.class).putExtra("IS_LOW_STOCK", true)).setup().get();
        // Only Cup at 3 is low, so row 0 is Cup and deleting it leaves none.
        click(details(0), R.id.imgDeleteProductDetails);
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(get("p2"));
        // The screen finishes instead of opening the add dialog that an empty normal list shows.
        assertTrue(a.isFinishing());
        assertEquals("Successfully deleted.", latestAlertMessage());
    }
}

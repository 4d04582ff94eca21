/*
 * Robolectric tests of the dashboard's backup and privacy-policy drawer items. Each test builds a
 * MainActivity, fires a navigation-menu item through open and inspects the dialog that appears.
 * The backup tests check two cases. Without storage permission a request is made and no CSV file
 * appears. With permission the four tables are written as CSV files into dir, which csv reads back
 * line by line. The policy test walks the dialog's view tree with hasText to find the policy
 * string.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class BackupAndPolicyTest extends AppTestBase {
    private MainActivity a;
    /**
     * Computed once per test instance from external storage; csv reads files from it, and the
     * backup dialog is expected to show this same path.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Easy Stock Manager Backup");

    // opens a drawer item of the dashboard
    private Dialog open(int item) {
        // The activity is rebuilt on every call and kept in a, so later checks such as the
        // recorded permission request read the activity that opened the dialog.
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.navigationViewMainActivity)).getMenu().performIdentifierAction(item, 0);
        idle();
        return latestDialog();
    }

    private List<String> csv(String table) throws Exception {
        return Files.readAllLines(new File(dir, table + ".csv").toPath());
    }

    private static boolean hasText(View v, String t) {
        // Depth-first search: a TextView matches when its text equals t exactly, a ViewGroup's
        // children are searched in order, and any other leaf returns false.
        if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    // without storage permission the backup asks for it and writes nothing
    @Test
    public void backupAsksPermission() {
        new ProductsLogic(app).addProduct("p1", "Pen", 1, 2, "d", 5, 0, 0);
        Dialog d = open(R.id.nav_backup);
        d.findViewById(R.id.llExcelBackup).performClick();
        idle();
        assertEquals("Permissions require for this feature", latestAlertMessage());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertFalse(new File(dir, "Products.csv").exists());
    }

    // the four tables go to CSV files with a header row
    @Test
    public void backupWritesCsvFiles() throws Exception {
        grantPermissions();
        ProductsLogic pl = new ProductsLogic(app);
        // The description holds a comma, so its CSV cell must come back quoted; the image bytes
        // are written as the marker [image], while p2 without an image gets an empty last cell.
        pl.addProduct("p1", "Pen", 1.5, 2, "blue, thin", 5, -1, 0, new byte[]{1, 2, 3});
        pl.addProduct("p2", "Cup", 3, 4, "d", 7, 0, -2);
        // The transaction's ID column reads 1 because it is the first row inserted into an empty
        // table.
        new TransactionsLogic(app).addTransaction("2026-01-02", "p2", Params.TYPE_OUT_TO_AGENT, -2, "x", "a1");
        new AgentLogic(app).addAgent("a1", "Ann", "050", "St", "c");
        new ItemsLogic(app).addItem("111", "p1", 5);
        Dialog d = open(R.id.nav_backup);
        assertTrue(((TextView) d.findViewById(R.id.tvBackupSaveTo)).getText().toString().contains(dir.getPath()));
        d.findViewById(R.id.llExcelBackup).performClick();
        idle();
        assertEquals(List.of("ID,Name,BuyPrice,SellPrice,DESC,TOTAL_IN,TOTAL_OUT_CLIENT,TOTAL_OUT_AGENT,IMAGE",
                "p1,Pen,1.5,2,\"blue, thin\",5,-1,0,[image]", "p2,Cup,3,4,d,7,0,-2,"), csv("Products"));
        assertEquals(List.of("ID,DATE,ProductID,Type,QUANTITY,COMMENT,AGENT_ID",
                "1,2026-01-02,p2,OUT to Agent,-2,x,a1"), csv("Transactions"));
        assertEquals(List.of("ID,NAME,PHONE_NUMBER,ADDRESS,COMMENT", "a1,Ann,050,St,c"), csv("Agents"));
        assertEquals(List.of("BARCODE,PRODUCT_ID,QUANTITY", "111,p1,5"), csv("Items"));
        // A finished backup closes the dialog.
        assertFalse(d.isShowing());
    }

    // the policy text shows and the exit image closes the dialog
    @Test
    public void privatePolicy() {
        Dialog d = open(R.id.nav_private_policy);
        assertTrue(d.isShowing());
        assertTrue(hasText(d.getWindow().getDecorView(), a.getString(R.string.dlg_privacy_policy_text)));
        d.findViewById(R.id.imgExitPrivatePolicy).performClick();
        assertFalse(d.isShowing());
    }
}

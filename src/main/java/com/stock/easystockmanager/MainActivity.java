/*
 * Runs the dashboard: it applies the stored language, inflates the layout, asks for camera and
 * storage permissions, and wires the recent transactions list and the drawer. onResume opens the
 * three SQLite logic objects, then fills the recent list and the product and low stock counts, so
 * fresh data appears both on first start and on every return; onDestroy closes them. The in and
 * out buttons read a stored preference to decide whether to open AddNewItemActivity for scanning,
 * open it for manual entry, or ask each time. Back needs two presses within two seconds to leave.
 */
package com.stock.easystockmanager;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.DrawerManager;
import com.stock.easystockmanager.adapters.TransactionsAdapter;
import com.stock.easystockmanager.dialogs.Scanner_Or_Manually_Dialog;
import com.stock.easystockmanager.dialogs.TransactionsDialog;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    //Objects
    private ProductsLogic productsLogic;
    private TransactionsLogic transactionsLogic;
    private ItemsLogic itemsLogic;
    private TransactionsAdapter transactionsAdapter;
    /**
     * The recent list's click handler indexes this by position, so it must stay the same list the
     * current adapter shows; addLastTransactions reassigns both together.
     */
    private ArrayList<Transaction> arrayListLastTransactions;

    // Views
    private ListView lvLastTransactions;
    private TextView tvProducts, tvLowStock, tvLastTransaction;

    // SharedPref
    private SharedPreferences pref;

    // Variables
    int counterBack = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(this); // This prefs is for languages only
        // Only a stored "iw" or "en" changes the locale. A missing key reads as "nothing" and
        // matches neither, so the system locale stays. It applies before the layout is inflated.
        checkLanguage();
        setContentView(R.layout.activity_main);
        initializeViews();

        // The toast appears when any of the three permissions is missing; the request below runs
        // on every create whether or not they are granted, and 101 is the request code handed back
        // to the permission result callback.
        if (!isPermissionsOK())
            Toast.makeText(this, "In order to use our app without bugs - please confirm the permissions", Toast.LENGTH_SHORT).show();

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);

        // Both need the views that setContentView and initializeViews have provided.
        listViewListener();
        drawerInit();
    }

    private void checkLanguage() {

        // Locale.setDefault also changes default formatting across the process, and
        // updateConfiguration on the base context makes resources resolve strings in the chosen
        // language.
        if (pref.getString("lang", "nothing").equals("iw")) {
            Locale locale = new Locale("iw");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else if (pref.getString("lang", "nothing").equals("en")) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    private void drawerInit() {

        /* Initialize Drawer */
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout_main_activity);
        final NavigationView nav = findViewById(R.id.navigationViewMainActivity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The empty title keeps the action bar from drawing its own; the text shows in
        // toolbar_title.
        toolbar.setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarMenuButton = toolbar.findViewById(R.id.toolbar_menu_button);
        toolbarTitle.setText(getString(R.string.dashboard));
        setSupportActionBar(toolbar);

        toolbarMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(nav))
                    drawerLayout.closeDrawers();
                else
                    drawerLayout.openDrawer(nav);
            }
        });
        new DrawerManager(this, drawerLayout, nav, toolbar).initDrawer(); // Perform init of drawer
    }


    @Override
    public void onBackPressed() {
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout_main_activity);
        final NavigationView nav = findViewById(R.id.navigationViewMainActivity);

        // An open drawer takes the press, and that press does not count toward exit.
        if (drawerLayout.isDrawerOpen(nav))
            drawerLayout.closeDrawers();
        else if (counterBack == 0) {
            Toast.makeText(this, getString(R.string.click_again_to_exit), Toast.LENGTH_SHORT).show();
            counterBack++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    counterBack = 0;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    private void initializeViews() {
        // These are opened in onResume, which always follows onCreate, before any query runs.
        productsLogic = new ProductsLogic(this);
        transactionsLogic = new TransactionsLogic(this);
        itemsLogic = new ItemsLogic(this);

        lvLastTransactions = findViewById(R.id.lvLastTransactions);
        tvProducts = findViewById(R.id.tvProductsMainActivity);
        tvLowStock = findViewById(R.id.tvLowStockMainActivity);
        tvLastTransaction = findViewById(R.id.tvLastTransactionMain);

        // Replaced in addLastTransactions once the delayed load runs.
        arrayListLastTransactions = new ArrayList<>();
        Transaction tr = new Transaction(5454, "date", "productID", "type", 5.0, "ff", "gg");
        arrayListLastTransactions.add(tr);
        lvLastTransactions.setAdapter(transactionsAdapter);
    }


    private void addLastTransactions() {
        // A Handler made on the main thread posts to its looper, so the query and adapter swap run
        // on the UI thread 500 ms after onResume returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes true, unlike the full history screen, which passes false.
                arrayListLastTransactions = transactionsLogic.getAllTransactions(true);
                transactionsAdapter = new TransactionsAdapter(MainActivity.this, arrayListLastTransactions);
                lvLastTransactions.setAdapter(transactionsAdapter);
                transactionsAdapter.notifyDataSetChanged();
            }
        }, 500); // 0.5 seconds delay
    }

    private void listViewListener() {
        lvLastTransactions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Looks up the product through the clicked transaction's productID in the list
                // field, so that list and the adapter must match position for position.
                Product selectedProduct = productsLogic.getProductObjectById(arrayListLastTransactions.get(position).getProductID());
                TransactionsDialog dialog = new TransactionsDialog(MainActivity.this, selectedProduct);
                dialog.showDialog();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume, before the queries below; onDestroy is the only place they are
        // closed.
        productsLogic.open();
        transactionsLogic.open();
        itemsLogic.open();

        addLastTransactions();
        addGeneralInfo();
    }

    private void addGeneralInfo() {
        // Each tile shows the count, a line break, then the label; a count of 12 gives 12 on the
        // first line and the products label on the second.
        tvProducts.setText(productsLogic.getTotalProductsCount() + "\n" + getString(R.string.products));
        tvLowStock.setText(productsLogic.getLowStockCount() + "\n" + getString(R.string.low_stock));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        productsLogic.close();
        transactionsLogic.close();
        itemsLogic.close();
    }

    public void products_onClick(View view) {
        Intent intent = new Intent(this, ProductsActivity.class);
        startActivity(intent);
    }

    public void in_onClick(View view) {
        // A missing preference falls back to ADD_BY_ASK_CODE, so the first run asks. A stored
        // value outside the three codes matches no case, and the button then does nothing.
        int addQuantityByWhatWay = Utils.GetPrefInt(this, Params.ADD_QTY_BY, Params.ADD_BY_ASK_CODE);

        switch (addQuantityByWhatWay) {

            case Params.ADD_BY_SCANNER_CODE:
                Intent intent = new Intent(this, AddNewItemActivity.class);
                intent.putExtra(Params.BY_SCANNER, true);
                intent.putExtra(Params.IS_IN, true); // Cause it's an in-context
                startActivity(intent);
                break;


            case Params.ADD_BY_ASK_CODE: // Let the user ask every time for the add way
                // The flag is true here and false in out_onClick; that is the only difference
                // between the two calls.
                new Scanner_Or_Manually_Dialog(this, true).showDialog();
                break;

            case Params.ADD_BY_MANUALLY_CODE:
                Intent intentManually = new Intent(this, AddNewItemActivity.class);
                intentManually.putExtra(Params.MANUALLY, true);
                intentManually.putExtra(Params.IS_IN, true); // Cause it's an in-context
                startActivity(intentManually);

                break;
        }
    }

    public void out_onClick(View view) {

        // Same scheme as in_onClick, with its own key and codes; the extras differ only in IS_IN
        // being false.
        int subtractQuantityByWhatWay = Utils.GetPrefInt(this, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_ASK_CODE);

        switch (subtractQuantityByWhatWay) {

            case Params.SUBTRACT_BY_SCANNER_CODE:
                Intent intent = new Intent(this, AddNewItemActivity.class);
                intent.putExtra(Params.BY_SCANNER, true);
                intent.putExtra(Params.IS_IN, false); // Cause its an out context
                startActivity(intent);
                break;


            case Params.SUBTRACT_BY_ASK_CODE: // Let the user ask every time for the subtract way
                new Scanner_Or_Manually_Dialog(this, false).showDialog();
                break;

            case Params.SUBTRACT_BY_MANUALLY_CODE:
                Intent intentManually = new Intent(this, AddNewItemActivity.class);
                intentManually.putExtra(Params.MANUALLY, true);
                intentManually.putExtra(Params.IS_IN, false); // Cause its an out context
                startActivity(intentManually);

                break;
        }
    }

    private boolean isPermissionsOK() {

        // Any one of the three not granted makes the result false; all three must be granted for
        // true.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;

    }

    public void lowStock_onClick(View view) {
        // With zero low stock products, a message is shown instead of navigating; otherwise
        // ProductsActivity opens with IS_LOW_STOCK set to true.
        if (productsLogic.getLowStockCount() == 0)
            Utils.ShowMessageDialog(this, "There is no low stock for now");
        else {
            Intent intent = new Intent(this, ProductsActivity.class);
            intent.putExtra(Params.IS_LOW_STOCK, true);
            startActivity(intent);
        }
    }
}

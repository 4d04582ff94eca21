/*
 * Shows the transaction history in a list and narrows it by a product, by a date range, or both,
 * or clears it back to the full list. onCreate runs init first, because loadAllTransactions and
 * every filter use the list view and TransactionsLogic that init assigns; only then does it build
 * the toolbar and drawer. Each change of filter fetches a fresh list from TransactionsLogic and
 * swaps in a new TransactionsAdapter instead of changing the old one. The chosen product, the two
 * date fields and the shared calendar are state that both date listeners read, and the clear
 * button resets all of them.
 */
package com.stock.easystockmanager;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.DrawerManager;
import com.stock.easystockmanager.adapters.TransactionsAdapter;
import com.stock.easystockmanager.dialogs.SelectProductDialog;
import com.stock.easystockmanager.objects.Agent;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AllTransactionsActivity extends AppCompatActivity {

    /**
     * Always the list that the current adapter was built from; every load or filter reassigns it
     * together with adapter.
     */
    private ArrayList<Transaction> arrayList;
    private TransactionsAdapter adapter;
    private TransactionsLogic transactionsLogic;
    /**
     * Null until a product is picked, and null again after clearFilter_onClick; while it is set,
     * the date filters pass its id, otherwise they pass null.
     */
    private Product selectedProcuct;

    //Views
    private LinearLayout llFilter;
    private TextView tvDateFrom, tvDateTo, tvSelectedProduct, tvSelectedProductTotalInStock;
    private ListView listView;

    private NumberFormat nf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transactions);
        init();
        loadAllTransactions();
        drawerInit();
    }


    private void init() {

        llFilter = findViewById(R.id.llFilterAllTransactions);
        // The filter panel starts hidden; filterTransactions_onClick toggles it.
        llFilter.setVisibility(View.GONE);

        transactionsLogic = new TransactionsLogic(this);

        listView = findViewById(R.id.lvAllTransactionsActivity);

        tvSelectedProduct = findViewById(R.id.tvSelectedProductAllTransactions);
        tvSelectedProductTotalInStock = findViewById(R.id.tvSelectedProductAllTransactionsTotalInStock);
        // Used only to print the stock total in pasteSelectedProduct.
        nf = new DecimalFormat("#.####");


        tvDateFrom = findViewById(R.id.tvDateFromFilterAllTransactions);
        tvDateTo = findViewById(R.id.tvDateToFilterAllTransactions);


    }

    /**
     * Shared by both date pickers, so each picker opens on the last date picked in either one;
     * after choosing a start date, the end picker opens on that same day.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * monthOfYear is 0-based like Calendar.MONTH, so it passes straight through. Locale.US keeps
     * ASCII digits even when MainActivity has set the default locale to iw; day 5 of month index 2
     * prints as the year followed by "-03-05", so the stored dates sort as text.
     */
    DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            tvDateTo.setText(sdf.format(myCalendar.getTime()));

            // Both bounds are read back from the text fields, so a bound not yet picked is passed
            // as whatever text its field holds; the product limit applies only while one is
            // selected.
            if (selectedProcuct != null)
                arrayList = transactionsLogic.filterByDate(selectedProcuct.getId(), tvDateFrom.getText().toString(), tvDateTo.getText().toString());
            else
                arrayList = transactionsLogic.filterByDate(null, tvDateFrom.getText().toString(), tvDateTo.getText().toString());
            adapter = new TransactionsAdapter(AllTransactionsActivity.this, arrayList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

    };

    /**
     * Mirror of dateTo for the start bound: it writes tvDateFrom, then runs the same query with
     * both fields.
     */
    DatePickerDialog.OnDateSetListener dateFrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            tvDateFrom.setText(sdf.format(myCalendar.getTime()));

            if (selectedProcuct != null)
                arrayList = transactionsLogic.filterByDate(selectedProcuct.getId(), tvDateFrom.getText().toString(), tvDateTo.getText().toString());
            else
                arrayList = transactionsLogic.filterByDate(null, tvDateFrom.getText().toString(), tvDateTo.getText().toString());
            adapter = new TransactionsAdapter(AllTransactionsActivity.this, arrayList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        }

    };


    public void toDate_onClick(final View view) {


        // The month taken from myCalendar is 0-based, which is what DatePickerDialog expects.
        new DatePickerDialog(this, dateTo, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void fromDate_onClick(final View view) {


        new DatePickerDialog(this, dateFrom, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void filterTransactions_onClick(View view) {

        // Only visibility changes here, so hiding the panel keeps any chosen filter in force.
        if (llFilter.getVisibility() == View.VISIBLE) {
            llFilter.setVisibility(View.GONE);


        } else
            llFilter.setVisibility(View.VISIBLE);

    }

    public void selectProductAllTransactionsFilter_onClick(View view) {

        new SelectProductDialog(this).showDialog();
    }

    private void drawerInit() {


        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout_activity_all_transactions);
        final NavigationView nav = findViewById(R.id.navigationViewAllTransactionsActivity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The empty title stops the action bar from drawing its own title; the screen name shows
        // in toolbar_title instead.
        toolbar.setTitle("");
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarMenuButton = toolbar.findViewById(R.id.toolbar_menu_button);
        toolbarTitle.setText(getString(R.string.menu_all_transactions));
        setSupportActionBar(toolbar);

        toolbarMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu button toggles the drawer: it closes it if open, otherwise opens it.
                if (drawerLayout.isDrawerOpen(nav))
                    drawerLayout.closeDrawers();
                else
                    drawerLayout.openDrawer(nav);
            }
        });
        new DrawerManager(this, drawerLayout, nav, toolbar).initDrawer();
    }


    public void loadAllTransactions() {
        // Unfiltered history; this screen passes false, while the dashboard passes true.
        arrayList = transactionsLogic.getAllTransactions(false);
        adapter = new TransactionsAdapter(this, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    public void pasteSelectedProduct(Product selectedProd) {
        selectedProcuct = selectedProd;
        tvSelectedProduct.setText(selectedProd.getName() + "   " + selectedProd.getId());
        // Stock is TOTAL_IN, which every in and out has already changed. "#.####" drops
        // trailing zeros and keeps at most four decimals: 10.0 prints "10", 2.123456 prints
        // "2.1235".
        tvSelectedProductTotalInStock.setText("Total In Stock: " + (nf.format(selectedProd.getTotalIn())));
        // Must run after selectedProcuct is assigned, since filterTransactions reads its id.
        filterTransactions();
    }

    /* This method filters transactions by product id */
    private void filterTransactions() {
        // Lists by product id alone, and the dates shown in tvDateFrom and tvDateTo are not
        // applied here; a later date pick does combine them with this product.
        arrayList = transactionsLogic.getAllTransactionsByProductID(selectedProcuct.getId());
        adapter = new TransactionsAdapter(this, arrayList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void clearFilter_onClick(View view) {

        // Clears every filter input and reloads the unfiltered list; the panel's visibility is
        // left as it is.
        selectedProcuct = null;
        tvDateFrom.setText("");
        tvDateTo.setText("");
        tvSelectedProduct.setText("");
        tvSelectedProductTotalInStock.setText("");
        loadAllTransactions();
    }

    public void pasteSelectedAgent(Agent agent) {
        Toast.makeText(this, "PASTE HERE AGENT", Toast.LENGTH_LONG).show();
    }
}

/*
 * Shows a full-screen, searchable list of every product and returns the tapped product to the host
 * activity. Products are loaded once, when the dialog is built; the search box filters them into a
 * second list, which the click handler uses while it has entries. Only AddNewItemActivity and
 * AllTransactionsActivity hosts receive the selection, and the dialog closes after delivering it.
 * With no products stored, the host is finished and the products screen is opened.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.stock.easystockmanager.AddNewItemActivity;
import com.stock.easystockmanager.AllTransactionsActivity;
import com.stock.easystockmanager.ProductsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.adapters.ProductMenuAdapter;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.sqlite.ProductsLogic;

import java.util.ArrayList;

public class SelectProductDialog {
    SearchView searchView;
    private ListView lvProducts;
    private Context context;
    private Dialog dialog;
    private ProductsLogic productsLogic;
    /**
     * arrayList is the full product list. arrayListSearch holds the current query's matches and is
     * emptied on each text change.
     */
    private ArrayList<Product> arrayList, arrayListSearch;
    private ProductMenuAdapter menuAdapter;

    public SelectProductDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_product_dialog);
        initializeViews();
        searchViewListener();
        listViewListener();
    }
    public void initializeViews() {
        productsLogic = new ProductsLogic(context);
        lvProducts = dialog.findViewById(R.id.lvSelectProduct);
        arrayListSearch = new ArrayList<>();
        arrayList = productsLogic.getAllProducts();
        // With nothing to select, the host activity is finished and ProductsActivity is started in
        // its place. The cast requires the context to be an Activity.
        if (arrayList.size() == 0) {
            Intent intent = new Intent(context, ProductsActivity.class);
            ((Activity) context).finish();
            context.startActivity(intent);
        }
        // The full list and each filtered list are shown with the same two flags, so the rows look
        // the same whether or not a search is active.
        menuAdapter = new ProductMenuAdapter(context, arrayList, false,true);
        lvProducts.setAdapter(menuAdapter);
        searchView = dialog.findViewById(R.id.search_view_selectProductDialog);
    }

    private void searchViewListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing first means the matches reflect only the current text, not earlier
                // keystrokes. An empty query puts the full list back.
                arrayListSearch.clear();
                if (s.length() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        Product product = arrayList.get(i);
                        // The match is a case-sensitive substring test on the product name or id.
                        // For example, the query "12" matches the id "A123".
                        if (product.getName().contains(s)
                                || product.getId().contains(s))
                            arrayListSearch.add(product);
                    }
                    menuAdapter = new ProductMenuAdapter(context, arrayListSearch, false,true);
                    lvProducts.setAdapter(menuAdapter);
                    menuAdapter.notifyDataSetChanged();
                } else {
                    menuAdapter = new ProductMenuAdapter(context, arrayList, false,true);
                    lvProducts.setAdapter(menuAdapter);
                    menuAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }
    private void listViewListener() {
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(context instanceof AddNewItemActivity) {
                    AddNewItemActivity addNewItemActivity = (AddNewItemActivity) context;
                    // The position refers to whichever adapter is showing: the filtered one while
                    // there are matches, otherwise the full list.
                    if(arrayListSearch.size() > 0)
                    addNewItemActivity.pasteSelectedProduct(arrayListSearch.get(position));
                    else
                        addNewItemActivity.pasteSelectedProduct(arrayList.get(position));
                    dialog.dismiss();
                }
                else if(context instanceof AllTransactionsActivity) {
                    AllTransactionsActivity allTransactionsActivity = (AllTransactionsActivity) context;
                    if(arrayListSearch.size() > 0)
                        allTransactionsActivity.pasteSelectedProduct(arrayListSearch.get(position));
                    else
                        allTransactionsActivity.pasteSelectedProduct(arrayList.get(position));
                    dialog.dismiss();
                }
            }
        });
    }

    public void showDialog(){
        dialog.show();
    }
}

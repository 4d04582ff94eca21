/*
 * Lists stock products in a ListView and lets the user filter them, open their details, add
 * products and see statistics. The list holds either all products or, when the screen is started
 * with the IS_LOW_STOCK extra set, only those ProductsLogic reports as low. onCreate calls
 * drawerInit before initializeViews, and onResume re-reads the list each time the screen returns.
 * arrayList holds the current rows and arrayListSearch the filter hits, and the item-click handler
 * chooses between them. Photos taken or picked while the add or details dialog is open come back
 * through onActivityResult and are passed to whichever of those dialogs is showing.
 */
package com.stock.easystockmanager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.DrawerManager;
import com.stock.easystockmanager.adapters.ProductMenuAdapter;
import com.stock.easystockmanager.dialogs.AddProductDialog;
import com.stock.easystockmanager.dialogs.ProductDetailsDialog;
import com.stock.easystockmanager.dialogs.StatisticsProducts_Dialog;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.sqlite.ProductsLogic;

import java.util.ArrayList;

public class ProductsActivity extends AppCompatActivity {

    ProductMenuAdapter adapterProductMenu;
    /**
     * Rows shown when no search is active; it is replaced on every load, so it always matches the
     * mode chosen by isLowStock.
     */
    private ArrayList<Product> arrayList;
    /**
     * Search hits. It is cleared on each query change and, when non-empty, used by the click
     * handler to map a row position to a product.
     */
    private ArrayList<Product> arrayListSearch;
    private ListView lvProducts;
    private ProductsLogic productsLogic;

    /**
     * Read from the launching intent in initializeViews; it decides which ProductsLogic query
     * fills the list and is passed to every adapter built here.
     */
    boolean isLowStock = false;
    ProductDetailsDialog productDetailsDialog;
    AddProductDialog addProductDialog;
    SearchView searchView;

    /**
     * Assigned in drawerInit, and must be set before initializeViews renames the screen for
     * low-stock mode.
     */
    TextView tvTitleToolbar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        // Must come before initializeViews, because the low-stock branch there writes
        // tvTitleToolbar, which stays null until drawerInit assigns it.
        drawerInit();

        initializeViews();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-sensitive substring test on name or id: with products "Milk"
                // and "milk", typing "Mi" keeps only the first. Because the list is cleared first,
                // an emptied query leaves arrayListSearch empty, so clicks fall back to arrayList.
                arrayListSearch.clear();
                if(newText.length() > 0){
                    for(int i = 0; i < arrayList.size(); i++) {
                        Product rc = arrayList.get(i);
                        if (rc.getName().contains(newText) || rc.getId().contains(newText)) {
                            arrayListSearch.add(rc);
                        }
                    }

                    adapterProductMenu = new ProductMenuAdapter(ProductsActivity.this, arrayListSearch, isLowStock);
                    lvProducts.setAdapter(adapterProductMenu);
                    adapterProductMenu.notifyDataSetChanged();
                }else {
                    adapterProductMenu = new ProductMenuAdapter(ProductsActivity.this, arrayList, isLowStock);
                    lvProducts.setAdapter(adapterProductMenu);
                    adapterProductMenu.notifyDataSetChanged();
                }

                // Returning false leaves SearchView to its default handling of the text change.
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void initializeViews(){

        // Closes any details dialog still held from an earlier call before the views are rebuilt.
        if(productDetailsDialog != null)
            if(productDetailsDialog.isShown())
                productDetailsDialog.dismiss();

        // Check if Starting Activity with Flag!!!
        isLowStock = getIntent().getBooleanExtra("IS_LOW_STOCK", false);

        productsLogic = new ProductsLogic(this);

        lvProducts = findViewById(R.id.lvProducts);

        arrayListSearch = new ArrayList<Product>();

        searchView = findViewById(R.id.search_view);

        // Low-stock mode retitles the toolbar and hides the add button, so this screen offers no
        // way to create a product.
        if(isLowStock){
            tvTitleToolbar.setText(getString(R.string.low_stock));
            TextView btnNewProduct = findViewById(R.id.btnProductsActivityADD);
            btnNewProduct.setVisibility(View.INVISIBLE);
            arrayList = productsLogic.getLowStockProducts();
            adapterProductMenu = new ProductMenuAdapter(this, arrayList, isLowStock);
            lvProducts.setAdapter(adapterProductMenu);
        }
        else{
            arrayList = productsLogic.getAllProducts();
            adapterProductMenu = new ProductMenuAdapter(this, arrayList, isLowStock);
        }
        // Attaches the adapter for both branches; in low-stock mode this repeats the call made
        // just above.
        lvProducts.setAdapter(adapterProductMenu);


        // With nothing low, the low-stock screen closes. With no products at all, the add-product
        // dialog opens straight away, together with a notice that explains why.
        if(arrayList.size() == 0 && isLowStock)
            finish();
        else if(arrayList.size() == 0) {
            // addNewProduct_onClick ignores its View argument, so passing null is enough.
            addNewProduct_onClick(null);
            Utils.ShowMessageDialog(this, getString(R.string.no_products_add_first));
        }

        // On Product Click - Get Details
        lvProducts.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A non-empty search list means the visible rows are search hits, so the clicked
                // position indexes arrayListSearch; otherwise it indexes arrayList.
                if(arrayListSearch != null && arrayListSearch.size() > 0) {
                    productDetailsDialog = new ProductDetailsDialog(ProductsActivity.this, arrayListSearch.get(position));
                    productDetailsDialog.showDialog();
                }
                else {
                    productDetailsDialog = new ProductDetailsDialog(ProductsActivity.this, arrayList.get(position));
                    productDetailsDialog.showDialog();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume because stock may have changed in another screen.
        // In low-stock mode the activity closes itself once nothing is low any more.
        // The search is cleared with it, so a click indexes the re-read list.
        if(isLowStock) {
            arrayList = productsLogic.getLowStockProducts();
            adapterProductMenu = new ProductMenuAdapter(this, arrayList, isLowStock);
            lvProducts.setAdapter(adapterProductMenu);
            if (arrayList.size() == 0)
                finish();
        }
        else {
            arrayList = productsLogic.getAllProducts();
            adapterProductMenu = new ProductMenuAdapter(this, arrayList, isLowStock);
            lvProducts.setAdapter(adapterProductMenu);
        }
        searchView.setQuery("", false);
    }

    /**
     * The dialog is kept in addProductDialog so that onActivityResult can check whether it is
     * showing and hand it a photo.
     */
    public void addNewProduct_onClick(View v){
        addProductDialog = new AddProductDialog(ProductsActivity.this);
        addProductDialog.showDialog();

    }

    public void statisticsProducts_onClick(View v){
        // The statistics cover arrayList, so in low-stock mode they include only the low products,
        // and any search filter is ignored.
        StatisticsProducts_Dialog statDialog = new StatisticsProducts_Dialog(this, arrayList);
        statDialog.showDialog();
    }

    /**
     * Only the details dialog is dismissed here.
     */
    public void dismissAllDialogs(){
        productDetailsDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes, and cancelled results, skip straight to the superclass
        // call at the end.
        if ((requestCode == Params.CAMERA_PIC_REQUEST || requestCode == Params.GALLERY_PIC_REQUEST) && resultCode == Activity.RESULT_OK)
        {
            if(requestCode == Params.CAMERA_PIC_REQUEST) {
                try {
                    // The camera result carries the picture as a Bitmap in the "data" extra. A
                    // null intent or missing extra throws, and the catch block shows it as a
                    // toast.
                    Bitmap bmp = (Bitmap) data.getExtras().get("data");

                    // The add dialog is checked first; if neither dialog is showing, the picture
                    // is dropped.
                    if(addProductDialog != null && addProductDialog.isShown()) {
                        addProductDialog.pasteBitmap(bmp);
                    }
                    else if(productDetailsDialog != null && productDetailsDialog.isShown()){
                        productDetailsDialog.pasteBitmap(bmp);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, "ERROR: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            else if(requestCode == Params.GALLERY_PIC_REQUEST) {
                try {
                    Uri selectedImage = data.getData();

                    // The content URI is resolved to a file path through the MediaStore DATA
                    // column, so the file can be decoded from disk.
                    String[] filePath = { MediaStore.Images.Media.DATA };
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    Bitmap myBitmap = BitmapFactory.decodeFile(picturePath);
                    // Each side is cut to a tenth, so a 4000×3000 photo becomes a 400×300
                    // thumbnail before it reaches a dialog.
                    myBitmap = ThumbnailUtils.extractThumbnail(myBitmap, myBitmap.getWidth() / 10, myBitmap.getHeight() / 10);

                    if(addProductDialog != null && addProductDialog.isShown()) {
                        addProductDialog.pasteBitmap(myBitmap);
                    }else if(productDetailsDialog != null && productDetailsDialog.isShown()){
                        productDetailsDialog.pasteBitmap(myBitmap);
                    }
                } catch (Exception ex) {
                    // no row, no path or a file that is no image: the picked image is not used
                    Toast.makeText(this, "ERROR: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    // Menu Stuff
    @SuppressWarnings("deprecation")
    private void drawerInit(){
        // Connects the custom toolbar button so it opens and closes the navigation drawer, then
        // leaves the drawer's setup to DrawerManager.
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout_activity_products);
        final NavigationView nav = findViewById(R.id.navigationViewProductsActivity);

        final android.support.v7.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        // The default title is blanked so that only the custom toolbar_title view shows the screen
        // name.
        toolbar.setTitle("");
        tvTitleToolbar = toolbar.findViewById(R.id.toolbar_title);
        ImageView menuButton = toolbar.findViewById(R.id.toolbar_menu_button);
        tvTitleToolbar.setText(getString(R.string.products));
        setSupportActionBar(toolbar);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(nav))
                    drawerLayout.closeDrawers();
                else
                    drawerLayout.openDrawer(nav);
            }
        });

        DrawerManager drawerManager = new DrawerManager(this, drawerLayout, nav, toolbar);
        drawerManager.initDrawer();



    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is shut does it leave the
        // activity.
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout_activity_products);
        final NavigationView nav = findViewById(R.id.navigationViewProductsActivity);
        if(drawerLayout.isDrawerOpen(nav))
            drawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }
}

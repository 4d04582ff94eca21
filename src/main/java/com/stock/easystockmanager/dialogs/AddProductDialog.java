/*
 * Collects a new product's name, ID, prices, description and an optional photo in a dialog and
 * stores it through ProductsLogic. The constructor inflates the layout, init binds the views and
 * hides the remove and rotate icons, and listener wires the save, cancel and image taps. A photo
 * arrives through pasteBitmap, which keeps it in the bitmap field, shows it and enables remove and
 * rotate. rotateBitmap replaces that field, and save converts whatever bitmap is current into
 * bytes.
 */
package com.stock.easystockmanager.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.stock.easystockmanager.ProductsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.sqlite.ProductsLogic;

public class AddProductDialog {

    private Context context;
    private Dialog dialog;
    private Button btnSave;
    private Button btnCancel;
    private EditText etProductName;
    private EditText etProductID;
    private EditText etBuyPrice;
    private EditText etSellPrice;
    private EditText etDesc;
    private ImageView imageView;
    private ImageView imgRemove;
    private ImageView imgRotate;
    private ProgressBar progressBarRotateImage;
    /**
     * The currently chosen photo, or null when none is set; shared by pasteBitmap, the remove and
     * rotate handlers, and save.
     */
    private Bitmap bitmap;
    /**
     * Filled from bitmap only at save time, so it matches the image shown when save was pressed.
     */
    private byte[] byteImage;
    private ProductsLogic productsLogic;

    /**
     * Views must be bound in init before listener attaches handlers to them, so the two calls keep
     * this order.
     */
    public AddProductDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_product_dialog);
        init();
        listener();
    }

    private void listener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productName = etProductName.getText().toString();
                String productId = etProductID.getText().toString();
                String buyPrice = etBuyPrice.getText().toString();
                String sellPrice = etSellPrice.getText().toString();
                String desc = etDesc.getText().toString();

                // Name and ID are required; prices and description are optional and get defaults
                // further down.
                if (productName.length() < 1) {
                    Toast.makeText(context, "Prudct Name Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context,R.raw.error);
                    return;
                }
                if (productId.length() < 1) {
                    Toast.makeText(context, "Prudct ID Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context,R.raw.error);
                    return;
                }

                // These blocks only validate: an empty price is allowed, while text like "abc"
                // shows a toast and aborts the save before anything is stored.
                try{
                    if (buyPrice.length() > 0)
                        Double.parseDouble(buyPrice);

                }catch (NumberFormatException e){
                    Toast.makeText(context, "Buy Price Must Be a Number", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context,R.raw.error);
                    return;
                }
                try{
                    if (sellPrice.length() > 0)
                        Double.parseDouble(sellPrice);

                }catch (NumberFormatException e){
                    Toast.makeText(context, "Sell Price Must Be a Number", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context,R.raw.error);
                    return;
                }

                // Parsed a second time now that both values are known to be valid; an empty field
                // stays 0, so "12.5" becomes 12.5 and "" becomes 0.
                double sellAmount = 0;
                if (sellPrice.length() > 0)
                    sellAmount = Double.parseDouble(sellPrice);

                double buyAmount = 0;
                if (buyPrice.length() > 0)
                    buyAmount = Double.parseDouble(buyPrice);

                // An empty description is stored as the word "Undefined" rather than as an empty
                // string.
                if (desc.length() < 1){
                    desc = "Undefined";
                }

                if (bitmap!= null){
                    byteImage = Utils.convertBitmapToByteArray(bitmap);
                } else {
                    byteImage = null;
                }

                // Three zero values are passed alongside the entered fields; a result of -1 is
                // read as a duplicate ID and leaves the dialog open for correction.
                if (productsLogic.addProduct(productId,productName,buyAmount,sellAmount,desc,0,0,0,byteImage) == -1) {
                    Toast.makeText(context, "ID Already Exist!", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(context, "New Product Added Succesfully!", Toast.LENGTH_LONG).show();
                    Utils.MakeSound(context,R.raw.sucess_1);
                    // With a ProductsActivity host, the first product finishes the activity, while
                    // any later product reloads its views through initializeViews.
                    if (context instanceof ProductsActivity){
                        ProductsActivity productsActivity = (ProductsActivity)context;
                        if (productsLogic.getTotalProductsCount() == 1) { // Means list was empty and now it isn't
                            productsActivity.finish();
                        }
                        else{
                            productsActivity.initializeViews();
                        }
                    }
                    dialog.dismiss();
                }
                // Reached after both the duplicate and the success paths, and casts the context,
                // so the dialog must be created from an Activity.
                Utils.hideKeyboard((Activity) context);
            }
        });


        // Tapping the image requires the camera, write-storage and read-storage permissions to all
        // be granted; with all three it shows a Camera_OR_Gallery_Dialog and returns.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is required to read and write images
                int hasCameraPermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA);
                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadStoragePermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                        && hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED
                        && hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    new Camera_OR_Gallery_Dialog(context).showDialog();
                    return;
                } else {
                    // If any one permission is missing, the user sees a message and all three are
                    // requested together with request code 101; the image must be tapped again
                    // after granting.
                    Utils.ShowMessageDialog(context,"Permissions require for this feature");
                }
                ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},101);
            }
        });
    }

    private void init() {
        productsLogic = new ProductsLogic(context);

        imageView = dialog.findViewById(R.id.imgAddProductDialog);
        etProductName = dialog.findViewById(R.id.etProductNameAddProductDialog);
        etProductID = dialog.findViewById(R.id.etProductIDAddProductDialog);
        etBuyPrice = dialog.findViewById(R.id.etBuyPriceAddProductDialog);
        etSellPrice = dialog.findViewById(R.id.etSellPriceAddProductDialog);
        etDesc = dialog.findViewById(R.id.etDescAddProductDialog);
        progressBarRotateImage = dialog.findViewById(R.id.progressBarImageRotateAddProductDialog);
        imgRemove = dialog.findViewById(R.id.imgRemoveAddProductDialog);
        imgRotate = dialog.findViewById(R.id.imgRotateAddProductDialog);
        // Remove and rotate start hidden because there is no photo yet; pasteBitmap makes them
        // visible.
        imgRemove.setVisibility(View.INVISIBLE);
        imgRotate.setVisibility(View.INVISIBLE);
        btnSave = dialog.findViewById(R.id.btnSaveAddProduct);
        btnCancel = dialog.findViewById(R.id.btnCancelAddProductCancel);
    }

    public void showDialog() {
        dialog.show();
    }

    public boolean isShown() {
        if (dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Each call sets new remove and rotate listeners, which replace any earlier ones on the same
     * views.
     */
    public void pasteBitmap(Bitmap bitmap) {
        imgRemove.setVisibility(View.VISIBLE);
        imgRotate.setVisibility(View.VISIBLE);
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);

        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field means a later save stores a null image, and the camera
                // drawable is shown again.
                AddProductDialog.this.bitmap = null;
                imageView.setImageResource(R.drawable.camera);
                imgRemove.setVisibility(View.INVISIBLE);
                imgRotate.setVisibility(View.INVISIBLE);
            }
        });

        imgRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rotateBitmap();
            }
        });

    }

    /**
     * Rotates the current bitmap a quarter turn clockwise, so a 400x300 image becomes 300x400. It
     * needs a non-null bitmap, and the rotate icon is only visible between pasteBitmap and remove.
     */
    private void rotateBitmap() {
        progressBarRotateImage.setVisibility(View.VISIBLE);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        // The progress bar is shown and hidden within this single call on the UI thread.
        progressBarRotateImage.setVisibility(View.GONE);
    }
}

/*
 * Edits one Product in a Dialog: name, buy and sell prices, description and an optional image,
 * with the ID shown read-only. init fills the views from the product, formatting prices to at most
 * four decimals, and decodes any stored image into the bitmap field, which then holds the current
 * preview. Remove, rotate and pasteBitmap each change that field, and Save converts whatever it
 * holds into bytes. Save checks the text, writes the values into the same Product object and calls
 * UpdateProduct, then refreshes a ProductsActivity host on success. Tapping the image opens
 * Camera_OR_Gallery_Dialog, and pasteBitmap is the public way to place a new image in the preview.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.easystockmanager.ProductsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.sqlite.ProductsLogic;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class EditProductDialog {
    private Dialog dialog;
    private ImageView imageView;
    private EditText etProductName;
    private TextView tvProductID;
    private EditText etBuyPrice;
    private EditText etSellPrice;
    private EditText etDesc;
    private ProductsLogic productsLogic;
    private NumberFormat nf;
    private Product product;
    private Context context;
    private Button btnSave;
    private Button btnCancel;
    private ProgressBar progressBarRotateImage;
    private ImageView imgRemove;
    private ImageView imgRotate;
    private Bitmap bitmap;
    private byte[] byteImage;
    /**
     * Static, so it is shared by every instance; in this class it is only ever set to false, by
     * Cancel, and not on a successful save.
     */
    public static boolean isActive;

    /**
     * init must run before listener, since listener uses the buttons and image view that init
     * looks up.
     */
    public EditProductDialog(Context context, Product product) {
        this.product = product;
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.setContentView(R.layout.edit_product_dialog);
        init();
        listener();
    }

    private void listener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isActive = false;
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String prodName = etProductName.getText().toString();
                String buyPriceStr = etBuyPrice.getText().toString();
                String sellPriceStr = etSellPrice.getText().toString();
                String desc = etDesc.getText().toString();
                double buyPrice = 0;
                double sellPrice = 0;

                if (prodName.length() < 1) {
                    Toast.makeText(context, "Prudct Name Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                    return;
                }
                // The ID is taken from the product rather than the view because the view is
                // read-only.
                if (product.getId().length() < 1) {
                    Toast.makeText(context, "Prudct ID Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                    return;
                }

                // This pass only checks that the text parses and discards the value. An empty box
                // is skipped and later saves as 0, "12.5" passes, and "12,5" throws, which shows
                // the toast and stops the save.
                try {
                    if (buyPriceStr.length() > 0)
                        Double.parseDouble(buyPriceStr);

                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Buy Price Must Be a Number", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                    return;
                }
                try {
                    if (sellPriceStr.length() > 0)
                        Double.parseDouble(sellPriceStr);

                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Sell Price Must Be a Number", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                    return;
                }
                // Parsed a second time to keep the values; both strings are already known to
                // parse, so nothing here can throw.
                if (sellPriceStr.length() > 0) {
                    sellPrice = Double.parseDouble(sellPriceStr);
                }

                if (buyPriceStr.length() > 0) {
                    buyPrice = Double.parseDouble(buyPriceStr);
                }
                // An empty description is stored as the literal text "Undefined".
                if (desc.length() < 1) {
                    desc = "Undefined";
                }

                // bitmap is the current preview. null means no image or that the image was
                // removed, and then the product is saved without an image.
                if (bitmap != null) {
                    byteImage = Utils.convertBitmapToByteArray(bitmap);
                } else {
                    byteImage = null;
                }

                // The setters change the caller's Product instance before UpdateProduct runs, so
                // that object holds the edits even when the update fails.
                product.setName(etProductName.getText().toString());
                product.setBuyPrice(buyPrice);
                product.setSellPrice(sellPrice);
                product.setDesc(desc);
                product.setImage(byteImage);
                boolean isUpdated = productsLogic.UpdateProduct(product);
                if (!isUpdated) {
                    Toast.makeText(context, "Error Occur", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                } else if (isUpdated) {
                    Toast.makeText(context, "Product updated successfully!", Toast.LENGTH_LONG).show();
                    Utils.MakeSound(context, R.raw.sucess_1);
                    if (context instanceof ProductsActivity) {
                        ProductsActivity activity = (ProductsActivity) context;
                        activity.initializeViews();
                    }
                    dialog.dismiss();
                }
                // Reached after both update outcomes; the cast requires the Context to be an
                // Activity.
                Utils.hideKeyboard((Activity) context);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the chooser; nothing here changes the bitmap field.
                Camera_OR_Gallery_Dialog camera_or_gallery_dialog = new Camera_OR_Gallery_Dialog(context);
                camera_or_gallery_dialog.showDialog();
            }
        });
    }

    private void init() {
        // "#.####" prints up to four decimals and drops trailing zeros: 12.5 shows as "12.5", 3.0
        // as "3", and 1.234567 as "1.2346". A rounded value is what gets saved if the user leaves
        // the box alone.
        nf = new DecimalFormat("#.####");
        productsLogic = new ProductsLogic(context);
        imageView = dialog.findViewById(R.id.imgEditProductDialog);
        etProductName = dialog.findViewById(R.id.etProductNameEditProductDialog);
        tvProductID = dialog.findViewById(R.id.tvProductIDEditProductDialog);
        etBuyPrice = dialog.findViewById(R.id.etBuyPriceEditProductDialog);
        etSellPrice = dialog.findViewById(R.id.etSellPriceEditProductDialog);
        etDesc = dialog.findViewById(R.id.etDescEditProductDialog);
        etProductName.setText(product.getName());
        etBuyPrice.setText("" + nf.format(product.getBuyPrice()));
        etSellPrice.setText("" + nf.format(product.getSellPrice()));
        etDesc.setText(product.getDesc() + "");
        tvProductID.setText(product.getId());

        progressBarRotateImage = dialog.findViewById(R.id.progressBarImageRotateEditProductDialog);
        progressBarRotateImage.setVisibility(View.GONE);
        imgRemove = dialog.findViewById(R.id.imgRemoveEditProductDialog);
        imgRotate = dialog.findViewById(R.id.imgRotateEditProductDialog);
        // Without an image both controls start hidden; pasteBitmap shows them for a new one.
        if (product.getImage() != null) {
            imageView.setImageBitmap(Utils.BitmapFromByte(product.getImage()));
            // The field gets its own decoded bitmap, separate from the one drawn in the view, and
            // rotate and save work from it.
            this.bitmap = Utils.BitmapFromByte(product.getImage());
        } else {
            imgRemove.setVisibility(View.INVISIBLE);
            imgRotate.setVisibility(View.INVISIBLE);
        }
        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the preview. Saving then stores the product without an image.
                bitmap = null;
                // The camera drawable is the placeholder shown while no image is set.
                imageView.setImageResource(R.drawable.camera);
                imgRemove.setVisibility(View.INVISIBLE);
                imgRotate.setVisibility(View.INVISIBLE);
            }
        });

        imgRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while imgRotate is visible. init, remove and pasteBitmap keep it
                // hidden whenever no image has been loaded.
                rotateBitmap();
            }
        });
        btnSave = dialog.findViewById(R.id.btnSaveEditProduct);
        btnCancel = dialog.findViewById(R.id.btnCancelEditProductCancel);

        tvProductID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Product ID is not editable", Toast.LENGTH_SHORT).show();
                Utils.MakeSound(context,R.raw.error);
            }
        });
    }
    /**
     * Each call turns the preview 90 degrees clockwise and swaps its width and height, so a
     * 400x300 bitmap becomes 300x400. Because the field is replaced, Save stores the rotated
     * image.
     */
    private void rotateBitmap() {
        progressBarRotateImage.setVisibility(View.VISIBLE);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The image is scaled to its own width and height, so the size stays the same before the
        // rotation step.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
        progressBarRotateImage.setVisibility(View.GONE);
    }
    /**
     * Shows the remove and rotate controls and makes the given bitmap the preview, which Save will
     * store as the product image.
     */
    public void pasteBitmap(Bitmap bitmap) {
        imgRemove.setVisibility(View.VISIBLE);
        imgRotate.setVisibility(View.VISIBLE);
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }
    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }
    public void showDialog() {
        dialog.show();
    }
}

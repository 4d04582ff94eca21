/*
 * Shows a read-only summary of one scanned item: its barcode, its quantity, and the name and ID of
 * the product it belongs to. Each value is appended to the text its label already holds, and the
 * back button only dismisses.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stock.easystockmanager.R;
import com.stock.easystockmanager.objects.Item;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;

import java.text.DecimalFormat;

public class BarcodeItemDetails {
    private Dialog dialog;
    private TextView tvProductID;
    private TextView tvProductName;
    private TextView tvBarcode;
    private TextView tvQty;
    private Button btnBack;
    private Context context;
    ProductsLogic productsLogic;
    ItemsLogic itemsLogic;

    public BarcodeItemDetails(Context context,Item item) {

        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.barcode_item_details_dialog);

        productsLogic = new ProductsLogic(context);
        itemsLogic = new ItemsLogic(context);

        // The lookup happens once here, so the dialog shows product data as it was when the dialog
        // was constructed.
        Product product = productsLogic.getProductObjectById(item.getProductId());

        tvBarcode = dialog.findViewById(R.id.tvBarcodeItemDetailsDialog);
        tvBarcode.append(item.getBarcode());
        tvProductName = dialog.findViewById(R.id.tvProductTypeBarcodeItemDetailsDialog);
        tvProductName.append(product.getName());
        tvProductID = dialog.findViewById(R.id.tvProductIDBarcodeItemDetailsDialog);
        tvProductID.append(product.getId());
        tvQty = dialog.findViewById(R.id.tvQtyBarcodeItemDetailsDialog);
        // Quantity shows up to four decimals without trailing zeros: 3.0 prints as "3", 2.5 as
        // "2.5" and 1.123456 as "1.1235".
        DecimalFormat df = new DecimalFormat("#.####");
        tvQty.append(df.format(item.getQuantity())+"");

        btnBack = dialog.findViewById(R.id.btnBackBarcodeItemDetailsDialog);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}

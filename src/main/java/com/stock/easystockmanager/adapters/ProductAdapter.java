/*
 * Shows products with their name, id and total in stock. In low-stock mode each row also gets a
 * control that opens AddNewItemActivity with that row's product passed as the "PRODUCT_OBJ" extra.
 * isLowStock is fixed at construction, so every bind either hides the add control or attaches its
 * listener in the same way. Child views are looked up once per inflated row and cached in a
 * ViewHolderItem tag.
 */
package com.stock.easystockmanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.stock.easystockmanager.AddNewItemActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.objects.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<Product> {

    private ArrayList<Product> arrayList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When false, every row's add-quantity view is hidden; when true, it stays shown and opens the
     * add screen.
     */
    private boolean isLowStock;
    /**
     * Overwritten by each getView call, which is why the click listener copies it into a local
     * first.
     */
    Product product;



    public ProductAdapter(Context context,
                         ArrayList<Product> listViewItems, boolean isLowStock) {
        super(context, android.R.layout.simple_list_item_1, listViewItems);
        this.arrayList = listViewItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isLowStock = isLowStock;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolderItem viewHolderItem = null;
        if (view == null) {
            view = inflater.inflate(R.layout.product_row, null);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvName = view
                    .findViewById(R.id.tvProductRowName);
            viewHolderItem.tvID = view
                    .findViewById(R.id.tvProductRowID);
            viewHolderItem.tvTotalInStock = view
                    .findViewById(R.id.tvProductRowTotalInStock);
            viewHolderItem.tvAdd = view
                    .findViewById(R.id.tvProductRowAddQty);
            view.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) view.getTag();
        }
        // "#.####" prints up to four fractional digits and drops trailing zeros, e.g. 12.50 shows
        // as "12.5", 3.0 as "3" and 1.234567 as "1.2346".
        DecimalFormat df = new DecimalFormat("#.####");

        // object item based on the position
        product = arrayList.get(i);

        viewHolderItem.tvName.setText(product.getName());
        viewHolderItem.tvID.setText("   " + product.getId());
        double count = product.getTotalIn();
        viewHolderItem.tvTotalInStock.setText("" + df.format(count));

        // Runs on every bind, recycled rows included, so each row's add listener is replaced with
        // one for the product it now shows.
        if (!isLowStock){
            viewHolderItem.tvAdd.setVisibility(View.GONE);
        } else {
            // the product of this row, not the last one bound
            final Product rowProduct = product;
            viewHolderItem.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, AddNewItemActivity.class);
                    // Passing the product as an Intent extra requires Product to be Serializable
                    // or Parcelable for this overload to compile.
                    i.putExtra("PRODUCT_OBJ", rowProduct);
                    context.startActivity(i);
                }
            });
        }

        return view;
    }

    static class ViewHolderItem {
        TextView tvName;
        TextView tvID;
        TextView tvTotalInStock;
        TextView tvAdd;
    }
}

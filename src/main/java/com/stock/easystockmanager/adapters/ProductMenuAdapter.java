/*
 * Lists products with name, id, stock total and an image. In low-stock mode each row gets a
 * control that opens AddNewItemActivity with that row's product as the "PRODUCT_OBJ" extra. Two
 * flags set at construction shape a row: isSelected hides the show and add views once, when the
 * row is inflated, while isLowStock is applied on every bind and chooses which of the two stays
 * visible. Images come from the product's stored bytes through Utils.BitmapFromByte, else a camera
 * drawable. Each row's child views and the image's original padding are cached in a ViewHolderItem
 * kept as the view's tag.
 */
package com.stock.easystockmanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.stock.easystockmanager.AddNewItemActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.objects.Product;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductMenuAdapter extends ArrayAdapter<Product> {

    private ArrayList<Product> arrayList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both are fixed after construction; isSelected is false when the three-argument constructor
     * is used.
     */
    private boolean isLowStock, isSelected;
    Product product;




    /**
     * Same as the four-argument form with isSelected false, so the show and add views are hidden
     * only according to isLowStock.
     */
    public ProductMenuAdapter(Context context,
                              ArrayList<Product> listViewItems, boolean isLowStock) {
        super(context, android.R.layout.simple_list_item_1, listViewItems);
        this.arrayList = listViewItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isLowStock = isLowStock;
        this.isSelected = false;
    }

    public ProductMenuAdapter(Context context,
                              ArrayList<Product> listViewItems, boolean isLowStock, boolean isSelected) {
        super(context, android.R.layout.simple_list_item_1, listViewItems);
        this.arrayList = listViewItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isLowStock = isLowStock;
        this.isSelected = isSelected;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolderItem viewHolderItem = null;
        if (view == null) {
            view = inflater.inflate(R.layout.product_menu_row, null);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvName = view
                    .findViewById(R.id.tvProductMenuRowName);
            viewHolderItem.tvID = view
                    .findViewById(R.id.tvProductMenuRowID);
            viewHolderItem.tvTotalInStock = view
                    .findViewById(R.id.tvProductMenuRowTotalInStock);
            viewHolderItem.tvAdd = view
                    .findViewById(R.id.tvProductMenuRowAddQty);
            viewHolderItem.tvShow = view
                    .findViewById(R.id.tvProductMenuRowShow);

            viewHolderItem.imageView = view.findViewById(R.id.imgProductMenuRowImage);
            // Read right after inflation, before any bind can set the padding to zero, so it holds
            // the layout's own left padding; the placeholder branch later applies it to all four
            // sides.
            viewHolderItem.imagePadding = viewHolderItem.imageView.getPaddingLeft();
            // Applied only to new rows; recycled rows keep this state, which stays right because
            // isSelected never changes.
            if (isSelected){
                viewHolderItem.tvShow.setVisibility(View.GONE);
                viewHolderItem.tvAdd.setVisibility(View.GONE);
            }


            view.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ProductMenuAdapter.ViewHolderItem) view.getTag();
        }
        // Up to four fractional digits with trailing zeros dropped, e.g. 10.0 shows as "10" and
        // 2.75 as "2.75".
        DecimalFormat df = new DecimalFormat("#.####");

        // object item based on the position
        product = arrayList.get(i);

        viewHolderItem.tvName.setText(product.getName());
        viewHolderItem.tvID.setText("   " + product.getId());
        double count = product.getTotalIn();
        viewHolderItem.tvTotalInStock.setText("" + df.format(count));




        // Only products with stored image bytes get a decoded bitmap. Padding is cleared so the
        // bitmap fills the image view. A reused row of a product without one gets the camera
        // placeholder and the layout's padding back.
        if (product.getImage() != null) {
            viewHolderItem.imageView.setImageBitmap(Utils.BitmapFromByte(product.getImage()));
            viewHolderItem.imageView.setPadding(0, 0, 0, 0);
        } else {
            viewHolderItem.imageView.setImageResource(R.drawable.camera);
            int p = viewHolderItem.imagePadding;
            viewHolderItem.imageView.setPadding(p, p, p, p);
        }

        // With isLowStock false the add view is hidden and the show view keeps its current state;
        // with it true the show view is hidden and the add view's listener is replaced for the
        // current product on every bind.
        if (!isLowStock) {
            viewHolderItem.tvAdd.setVisibility(View.GONE);
        } else {
            viewHolderItem.tvShow.setVisibility(View.GONE);
            // the product of this row, not the last one bound
            final Product rowProduct = product;
            viewHolderItem.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, AddNewItemActivity.class);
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
        TextView tvShow;
        ImageView imageView;
        /**
         * Left padding of the image view as inflated, kept so a row that falls back to the
         * placeholder can get it back on all sides.
         */
        int imagePadding;
    }

}

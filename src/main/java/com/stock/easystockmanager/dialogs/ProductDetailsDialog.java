/*
 * Shows one product's details in a dialog and offers edit, delete and transaction-history actions
 * for it. The constructor inflates the layout, then init() looks up the views and fills them from
 * the product, and only after that are the click listeners attached, since they need those views.
 * Deleting asks for confirmation first; if the product has transactions, a second red warning
 * dialog must be accepted, and then its transactions and the product are removed. After a delete,
 * a hosting ProductsActivity closes its dialogs and rebuilds its views.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.stock.easystockmanager.ProductsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.text.DecimalFormat;
import java.util.ArrayList;

import spencerstudios.com.ezdialoglib.EZDialog;
import spencerstudios.com.ezdialoglib.EZDialogListener;

public class ProductDetailsDialog {
    private ImageView imgExit, imgDelete, imgEdit, imgProduct, imgTransaction;
    private TextView tvProductName, tvID, tvDesc, tvBuyPrice, tvSellPrice,
            tvTotalIn, tvTotalInStock, tvTotalValueInStock,
            tvOutToClient, tvTotalRevenueFromClient, tvOutToAgent;
    /**
     * Used for every dialog, database helper and string lookup here, and checked in
     * deleteProduct() to refresh a ProductsActivity host.
     */
    private Context context;
    private Dialog dialog;
    private Product product;
    /**
     * Stays null until the edit icon is first tapped; pasteBitmap() relies on that null to do
     * nothing before then.
     */
    private EditProductDialog editProductDialog;

    public ProductDetailsDialog(final Context context, final Product currentProduct) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_details_dialog);
        product = currentProduct;
        // Must run before the listener setup below, because deleteListener() and
        // transactionListener() call methods on views that init() assigns.
        init();
        deleteListener();
        transactionListener();
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new edit dialog and replaces the stored one, so pasteBitmap()
                // always targets the latest.
                editProductDialog = new EditProductDialog(context, currentProduct);
                editProductDialog.showDialog();
            }
        });
    }

    private void transactionListener() {
        imgTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TransactionsDialog(context, product).showDialog();
            }
        });
    }

    private void deleteListener() {
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//show two options
                new EZDialog.Builder(context)
                        .setTitle(context.getString(R.string.confirm))
                        .setMessage("Are you sure?")
                        .setPositiveBtnText(context.getString(android.R.string.ok))
                        .setNegativeBtnText(context.getString(android.R.string.cancel))
                        .setCancelableOnTouchOutside(true)
                        .OnPositiveClicked(new EZDialogListener() {
                            @Override
                            public void OnClick() {
                                // The product's transactions are counted here, when OK is pressed,
                                // so the count is current at delete time.
                                ArrayList<Transaction> arrayList =
                                        new TransactionsLogic(context)
                                                .getAllTransactionsByProductID(product.getId());
                                // With any transactions, the user must also accept the warning
                                // before anything is removed; with none, the product is deleted at
                                // once.
                                if (arrayList.size() > 0)
                                    warningDeleteDialog(arrayList.size());
                                else deleteProduct();
                            }
                        })
                        .OnNegativeClicked(new EZDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        }).build();
            }//end onclick
        });
    }

    /**
     * Removes the product row by id and shows a success message. If the host is a
     * ProductsActivity, it then closes that activity's dialogs and rebuilds its views so the
     * deleted product drops out of the list.
     */
    private void deleteProduct() {
        new ProductsLogic(context).deleteProductByID(product.getId());
        Utils.SuccessMessageDialog(context, "Successfully deleted.");
        if (context instanceof ProductsActivity) {
            ((ProductsActivity) context).dismissAllDialogs();
            ((ProductsActivity) context).initializeViews();
        }
    }

    /**
     * The message gives the count passed in, for example "This product has 3 transactions", so the
     * user sees how many records will go.
     */
    private void warningDeleteDialog(final int size) {
        new EZDialog.Builder(context)
                .setTitle("WARNING")
                .setHeaderColor(Color.RED)
                .setTitleTextColor(Color.WHITE)
                .setMessage("This product has " + size + " transactions. You will lose those transactions also. Are you sure?")
                .setMessageTextColor(Color.BLACK)
                .setPositiveBtnText(context.getString(android.R.string.ok))
                .setNegativeBtnText(context.getString(android.R.string.cancel))
                .setCancelableOnTouchOutside(true)
                .OnPositiveClicked(new EZDialogListener() {
                    @Override
                    public void OnClick() {
                        // Transactions are removed before the product, so none are left under a
                        // product id that no longer exists.
                        deleteTransactions();
                        deleteProduct();
                    }
                })
                .OnNegativeClicked(new EZDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                }).build();
    }

    /**
     * Deletes the transactions by passing the current product's id to deleteTransactionsById().
     */
    private void deleteTransactions() {
        new TransactionsLogic(context).deleteTransactionsById(product.getId());
    }

    private void init() {
        imgProduct = dialog.findViewById(R.id.imgProductDetailsDialog);
        tvProductName = dialog.findViewById(R.id.tvProductNameProductDetailsDialog);
        tvID = dialog.findViewById(R.id.tvProductIDProductDetailsDialog);
        tvDesc = dialog.findViewById(R.id.tvDescriptionContentProductDetailsDialog);
        imgDelete = dialog.findViewById(R.id.imgDeleteProductDetails);
        imgEdit = dialog.findViewById(R.id.imgEditProductDetails);
        imgTransaction = dialog.findViewById(R.id.imgTransactionProductDetails);
        tvBuyPrice = dialog.findViewById(R.id.tvBuyPriceProductDetailsDialog);
        tvSellPrice = dialog.findViewById(R.id.tvSellPriceProductDetailsDialog);
        tvTotalIn = dialog.findViewById(R.id.tvTotalInProductDetailsDialog);
        tvOutToClient = dialog.findViewById(R.id.tvOutToClientProductDetailsDialog);
        tvTotalInStock = dialog.findViewById(R.id.tvTotalInStockProductDetailsDialog);
        tvTotalValueInStock = dialog.findViewById(R.id.tvTotalValueInStockProductDetailsDialog);
        tvTotalRevenueFromClient = dialog.findViewById(R.id.tvTotalRevenueFromClientProductDetailsDialog);
        tvOutToAgent = dialog.findViewById(R.id.tvOutToAgentProductDetailsDialog);
        imgExit = dialog.findViewById(R.id.imgExitProductDetailsDialogg);
        tvProductName.setText(product.getName());
        tvID.setText("" + product.getId());
        tvDesc.setText("" + product.getDesc());
        // A product image is shown edge to edge; without one, 30 px of padding is applied to every
        // side of the view.
        if (product.getImage() != null) {
            imgProduct.setImageBitmap(Utils.BitmapFromByte(product.getImage()));
            imgProduct.setPadding(0, 0, 0, 0);
        } else imgProduct.setPadding(30, 30, 30, 30);
        // Shows up to four decimal places and drops trailing zeros, so 2.5 gives "2.5" and 3.0
        // gives "3".
        DecimalFormat format = new DecimalFormat("#.####");
        // The "total in" figure adds the absolute outgoing quantities back onto getTotalIn(). For
        // example, totalIn 10, outClient -3 and outAgent -2 give 10 + 3 + 2 = 15.
        tvTotalIn.setText(format.format(product.getTotalIn() + Math.abs(product.getTotalOutClient()) + Math.abs(product.getTotalOutAgent())));
        tvOutToClient.setText("" + format.format(product.getTotalOutClient()));
        double in = product.getTotalIn();
        tvTotalInStock.setText("" + format.format(in));
        // Stock value is the quantity held times the buy price, for example 10 × 3.0 = "30".
        double totalValueInStock = in * product.getBuyPrice();
        tvTotalValueInStock.setText("" + format.format(totalValueInStock));
        // The client figure is sales value minus cost for the quantity sent to clients, with
        // absolute values so a negative quantity still gives a positive amount. For example, out
        // -3, sell 5 and buy 3 give 15 - 9 = 6.
        double revenueFromClient = Math.abs(product.getTotalOutClient() * product.getSellPrice()) - Math.abs(product.getTotalOutClient() * product.getBuyPrice());
        tvTotalRevenueFromClient.setText("" + format.format(revenueFromClient));
        tvOutToAgent.setText("" + format.format(product.getTotalOutAgent()));

        double buy = product.getBuyPrice();
        double sell = product.getSellPrice();
        // A price of zero or below is not written, so the view keeps whatever text the layout
        // gives it.
        if (buy > 0)
            tvBuyPrice.setText("" + format.format(buy));
        if (sell > 0)
            tvSellPrice.setText("" + format.format(sell));
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * The null and isShowing checks make a second call, or a call on a dialog that is already
     * closed, do nothing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isShown() {
        if (dialog != null)
            return dialog.isShowing();
        return false;
    }

    /**
     * The bitmap is forwarded only while an edit dialog exists and is visible; otherwise it is
     * dropped.
     */
    public void pasteBitmap(Bitmap bitmap) {
        if (editProductDialog != null && editProductDialog.isShown())
            editProductDialog.pasteBitmap(bitmap);
    }
}

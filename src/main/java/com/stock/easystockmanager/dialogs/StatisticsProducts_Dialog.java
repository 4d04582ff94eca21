/*
 * Builds a full-screen, untitled dialog that totals stock figures over a list of products and
 * shows each total in its own text view. The constructor inflates the layout, binds the views
 * through init, and sums the products in one pass. It then formats the seven totals and wires the
 * back button to dismiss, and showDialog displays the result. The totals are instance fields that
 * start at zero, so each instance reports only on the list it was built with.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.stock.easystockmanager.R;
import com.stock.easystockmanager.objects.Product;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/*
Show Statistics About All Products
 */
public class StatisticsProducts_Dialog {

    private Dialog dialog;
    /**
     * Running sums filled by the constructor loop; as double fields they start at 0, which is what
     * an empty product list displays.
     */
    private double totalIn,totalOut,totalOutToClient,totalInStock,totalValueInStock,totalRevenueFromClient,totalOutToAgent;
    private TextView tvTotalIn,tvTotalOut,tvTotalOutToClient,tvTotalInStock,tvTotalValueInStock,tvTotalRevenueFromClient,tvTotalOutToAgent;
    private Button btnBack;

    public StatisticsProducts_Dialog(Context context,ArrayList<Product> productArrayList){
        dialog=new Dialog(context,android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.statistics_products_dialog);
        // init must run after setContentView and before the setText calls, because it assigns the
        // text views those calls write to.
        init();
        for(int i=0;i<productArrayList.size();i++){
            Product product=productArrayList.get(i);
            // Adds stock plus both absolute out quantities, e.g. TotalIn 5, TotalOutClient -3 and
            // TotalOutAgent -2 give 10.
            totalIn+=Math.abs(product.getTotalIn()+Math.abs(product.getTotalOutClient())+Math.abs(product.getTotalOutAgent()));
            totalOut+=product.getTotalOut();
            totalOutToClient+=product.getTotalOutClient();
            totalInStock+=product.getTotalIn();
            // Stock value at buying price, e.g. 4 units bought at 2.5 add 10.
            totalValueInStock+=product.getTotalIn()*product.getBuyPrice();
            // Revenue is the margin on client sales: absolute client-out quantity times sell
            // price, minus the same quantity times buy price. For example, out -3, sell 10 and buy
            // 6 give 30 - 18 = 12. Products with no positive sell price add nothing.
            if(product.getSellPrice()>0)
                totalRevenueFromClient+=Math.abs(product.getTotalOutClient()*product.getSellPrice())-Math.abs(product.getTotalOutClient()*product.getBuyPrice());
            totalOutToAgent+=product.getTotalOutAgent();
        }
        // Shows at most four decimals and drops trailing zeros, e.g. 12.50 prints as 12.5 and 3.0
        // as 3.
        NumberFormat numberFormat=new DecimalFormat("#.####");
        tvTotalIn.setText(""+numberFormat.format(totalIn));
        tvTotalOutToClient.setText(""+numberFormat.format(totalOutToClient));
        tvTotalInStock.setText(""+numberFormat.format(totalInStock));
        tvTotalValueInStock.setText(""+numberFormat.format(totalValueInStock));
        tvTotalRevenueFromClient.setText(""+numberFormat.format(totalRevenueFromClient));
        tvTotalOutToAgent.setText(""+numberFormat.format(totalOutToAgent));
        tvTotalOut.setText(""+numberFormat.format(totalOut));

        btnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });
    }

    /**
     * Each lookup searches the dialog's content view, so this depends on setContentView having run
     * first.
     */
    private void init(){
        btnBack= dialog.findViewById(R.id.btnBackStatsProductsDialog);
        tvTotalIn= dialog.findViewById(R.id.statTotalIn);
        tvTotalOut= dialog.findViewById(R.id.statTotalOut);
        tvTotalOutToClient= dialog.findViewById(R.id.statTotalOutToClient);
        tvTotalInStock= dialog.findViewById(R.id.statTotalInStock);
        tvTotalValueInStock= dialog.findViewById(R.id.statTotalValueInStock);
        tvTotalRevenueFromClient= dialog.findViewById(R.id.statTotalRevenueFromClient);
        tvTotalOutToAgent= dialog.findViewById(R.id.statTotalOutToAgent);
    }

    public void showDialog(){
        dialog.show();
    }

}

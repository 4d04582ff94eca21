/*
 * Shows a full-screen, untitled dialog that lists one product's transactions under the product
 * name, in the reverse of the order the transactions query returns them. The constructor stores
 * the context and product and inflates the layout. init then loads the rows and binds the adapter,
 * and listener wires the exit icon to dismiss; showDialog displays the dialog.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.stock.easystockmanager.R;
import com.stock.easystockmanager.adapters.TransactionsAdapter;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.util.ArrayList;

/*
        Dialog for showing transactions list of this product.
 */
public class TransactionsDialog {

    private Dialog dialog;
    private Product product;
    private Context context;
    private ImageView imgExit;
    private ListView listView;
    private TextView tvProductName;
    private TransactionsLogic transactionsLogic;
    private ArrayList<Transaction> arrayList,arrayListCopy;
    private TransactionsAdapter adapter;

    public TransactionsDialog(Context context,Product product){
        this.context=context;
        dialog=new Dialog(context,android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.transaction_dialog);
        this.product=product;
        // init needs the content view set and the product stored, which is why both happen above
        // this call.
        init();
        listener();
    }

    private void init(){
        imgExit= dialog.findViewById(R.id.imgExitTransactionDialog);
        tvProductName= dialog.findViewById(R.id.tvProductNameTransactionDialog);
        // Built with the stored context, so the constructor must assign context before calling
        // init.
        transactionsLogic=new TransactionsLogic(context);
        listView= dialog.findViewById(R.id.lvTransactionDialog);
        arrayList=transactionsLogic.getAllTransactionsByProductID(product.getId());
        arrayListCopy=new ArrayList<>();
        //reverse arrayList order
        for(int i=arrayList.size()-1;i>=0;i--)arrayListCopy.add(arrayList.get(i));
        tvProductName.setText(product.getName());
        // The adapter gets the reversed copy, not the query's list, e.g. rows A, B, C are shown as
        // C, B, A.
        adapter=new TransactionsAdapter(context,arrayListCopy);
        listView.setAdapter(adapter);
    }

    private void listener(){
        imgExit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.dismiss();
            }
        });
    }
    public void showDialog(){
        dialog.show();
    }
}

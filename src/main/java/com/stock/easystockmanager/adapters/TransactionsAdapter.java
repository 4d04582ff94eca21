/*
 * Shows each transaction's quantity, product name, date and type, and uses the type string to
 * choose an icon and whether agent details appear. The product name is looked up by id through a
 * ProductsLogic made once per adapter. For "OUT to Agent" transactions the agent's name is looked
 * up through a new AgentLogic, with the agent id or a deleted-agent note shown beside it. Child
 * views are cached in a ViewHolderItem stored as each row's tag, so each type branch sets the
 * agent views' visibility itself.
 */
package com.stock.easystockmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.stock.easystockmanager.R;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransactionsAdapter extends ArrayAdapter<Transaction> {

    private ArrayList<Transaction> arrayList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Created once in the constructor and queried for a product name on every bind.
     */
    private ProductsLogic productsLogic;

    public TransactionsAdapter(Context context,
                                ArrayList<Transaction> listViewItems) {
        super(context, android.R.layout.simple_list_item_1, listViewItems);
        productsLogic = new ProductsLogic(context);
        this.arrayList = listViewItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolderItem viewHolderItem = null;
        if (view == null) {
            view = inflater.inflate(R.layout.transaction_row, null);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.imgType = view
                    .findViewById(R.id.imgTransactionRowType);
            viewHolderItem.tvQuantity = view
                    .findViewById(R.id.tvTransactionRowQty);
            viewHolderItem.tvProductName = view
                    .findViewById(R.id.tvTransactionRowProductName);
            viewHolderItem.tvDate = view
                    .findViewById(R.id.tvTransactionRowDate);
            viewHolderItem.tvType = view
                    .findViewById(R.id.tvTransactionRowType);
            viewHolderItem.tvAgentName = view
                    .findViewById(R.id.tvTransactionRowAgentName);

            viewHolderItem.tvAgentID = view
                    .findViewById(R.id.tvTransactionRowAgentID);

            view.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) view.getTag();
        }
        DecimalFormat df = new DecimalFormat("#.####");

        // object item based on the i
        Transaction transaction = arrayList.get(i);

        // The quantity is printed with at most four fractional digits and no trailing zeros, e.g.
        // 5.0 shows as "5" and 0.125 as "0.125".
        viewHolderItem.tvQuantity.setText("" + df.format(transaction.getQuantity()));
        // One database lookup per bound row, keyed by the transaction's product id.
        String productName = productsLogic.getProductNameById(transaction.getProductID());
        viewHolderItem.tvProductName.setText(productName);
        viewHolderItem.tvDate.setText(transaction.getDate());
        viewHolderItem.tvType.setText(transaction.getType());

        // The type is matched by exact, case-sensitive string equality against the three values
        // below.
        String type = transaction.getType();
        // Both non-agent types hide the agent views, and "OUT to Agent" sets them back to visible,
        // because a recycled row may come from a transaction of the other kind.
        if (type.equals("IN")){
            viewHolderItem.tvAgentName.setVisibility(View.GONE);
            viewHolderItem.tvAgentID.setVisibility(View.GONE);
            viewHolderItem.imgType.setImageResource(R.drawable.in_icon);
        } else if (type.equals("OUT to Client")){
            viewHolderItem.tvAgentName.setVisibility(View.GONE);
            viewHolderItem.tvAgentID.setVisibility(View.GONE);
            viewHolderItem.imgType.setImageResource(R.drawable.out_to_client_icon);
        } else if (type.equals("OUT to Agent")){
            viewHolderItem.tvAgentName.setVisibility(View.VISIBLE);
            viewHolderItem.tvAgentID.setVisibility(View.VISIBLE);
            viewHolderItem.imgType.setImageResource(R.drawable.out_to_agent_icon);

            // A new AgentLogic is built for every agent row bound, unlike productsLogic, which the
            // adapter shares across rows.
            AgentLogic agentLogic = new AgentLogic(context);
            String agentName = agentLogic.getAgentNameByID(transaction.getAgentID());

            viewHolderItem.tvAgentName.setText(agentName);
            // getAgentID is compared with null, so it returns an object type; a null id shows the
            // deleted-agent text instead of "ID: " plus the id, e.g. "ID: 4".
            if (transaction.getAgentID() != null)
                viewHolderItem.tvAgentID.setText("ID: " +transaction.getAgentID());
            else
                viewHolderItem.tvAgentID.setText("Agent deleted from databse");
        }

        return view;
    }

    /**
     * Caches the row's child views; one instance is made per inflated row and kept as the view's
     * tag.
     */
    static class ViewHolderItem {
        TextView tvQuantity;
        TextView tvProductName;
        TextView tvProductId;
        TextView tvDate;
        TextView tvType;
        TextView tvAgentName;
        TextView tvAgentID;
        TextView tvComment;
        ImageView imgType;
    }

}

/*
 * Lists agents with their id, name and the number of transactions recorded for each, fetched from
 * TransactionsLogic by agent id each time a row is bound. The isSelected flag chosen at
 * construction decides, when a row is first inflated, whether its show label is hidden or given a
 * click listener. Because the flag never changes, recycled rows always carry a matching state.
 * Each row's child views are cached in a ViewHolderItem kept as the view's tag.
 */
package com.stock.easystockmanager.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.easystockmanager.R;
import com.stock.easystockmanager.objects.Agent;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AgentMenuAdapter extends ArrayAdapter<Agent> {

    /**
     * Created once per adapter from the context and queried again on every row bind.
     */
    private TransactionsLogic transactionsLogic;
    private ArrayList<Agent> arrayList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime and read only while a new row is inflated.
     */
    private boolean isSelected;
    Agent agent;



    public AgentMenuAdapter(Context context,
                             ArrayList<Agent> listViewItems, boolean isSelected) {
        super(context, android.R.layout.simple_list_item_1, listViewItems);
        this.arrayList = listViewItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isSelected = isSelected;
        this.transactionsLogic = new TransactionsLogic(context);
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        AgentMenuAdapter.ViewHolderItem viewHolderItem = null;
        if (view == null) {
            view = inflater.inflate(R.layout.agent_menu_row, null);
            viewHolderItem = new AgentMenuAdapter.ViewHolderItem();
            viewHolderItem.tvID = view
                    .findViewById(R.id.tvAgentMenuRowID);
            viewHolderItem.tvName = view
                    .findViewById(R.id.tvAgentMenuRowName);
            viewHolderItem.tvTotalInAgent = view
                    .findViewById(R.id.tvAgentMenuRowTotalInAgent);
            viewHolderItem.tvShow = view
                    .findViewById(R.id.tvAgentMenuRowShow);

            // Runs only for newly inflated rows; a recycled row already has this visibility or
            // listener from when it was inflated, which stays correct because isSelected does not
            // change.
            if (isSelected){
                viewHolderItem.tvShow.setVisibility(View.GONE);
            } else {
                viewHolderItem.tvShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "DO SOMETHING?", Toast.LENGTH_LONG).show();
                    }
                });
            }

            view.setTag(viewHolderItem);
        } else {
            viewHolderItem = (AgentMenuAdapter.ViewHolderItem) view.getTag();
        }
        // Prints at most four fractional digits and drops trailing zeros.
        DecimalFormat df = new DecimalFormat("#.####");

        // object item based on the position
        agent = arrayList.get(i);

        viewHolderItem.tvName.setText(agent.getName());
        viewHolderItem.tvID.setText("   " + agent.getId());
        // Each bind loads the agent's full transaction list just to count it; the int size becomes
        // a double, so the text is always a whole number, e.g. 7 transactions show as "7".
        double count = transactionsLogic.getAllTransactionsByAgentID(agent.getId()).size();
        viewHolderItem.tvTotalInAgent.setText("" + df.format(count));

        return view;
    }

    static class ViewHolderItem {
        TextView tvID;
        TextView tvName;
        TextView tvTotalInAgent;
        TextView tvShow;
    }
}

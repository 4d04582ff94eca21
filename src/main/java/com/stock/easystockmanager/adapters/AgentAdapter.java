/*
 * Binds each Agent of a list into an inflated agent row, showing its id, name, phone number,
 * address and comment, and opens an EditAgentDialog for that agent when the row's edit image is
 * tapped. The list passed to the constructor goes to the ArrayAdapter base and is also kept in
 * arrayList, so getView and the click listener index the same list the base adapter counts. Row
 * views are recycled through a ViewHolderItem stored as the view's tag, so the child views are
 * looked up once per inflated row and each later bind only resets the texts and the click
 * listener.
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
import com.stock.easystockmanager.dialogs.EditAgentDialog;
import com.stock.easystockmanager.objects.Agent;

import java.util.ArrayList;

public class AgentAdapter extends ArrayAdapter<Agent> {

    /**
     * Same list object the base adapter holds; getView and the click listener both read it by
     * position.
     */
    private ArrayList<Agent> arrayList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call, so it holds only the last agent bound, not the agent of
     * any particular row.
     */
    Agent agent;

    public AgentAdapter(Context context,
                         ArrayList<Agent> listViewItems) {
        super(context, android.R.layout.simple_list_item_1, listViewItems);
        this.arrayList = listViewItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agent_row, null);
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.tvID = convertView
                    .findViewById(R.id.tvAgentRowID);
            viewHolderItem.tvName = convertView
                    .findViewById(R.id.tvAgentRowName);
            viewHolderItem.tvPhoneNumber = convertView
                    .findViewById(R.id.tvAgentRowPhoneNumber);
            viewHolderItem.tvAddress = convertView
                    .findViewById(R.id.tvAgentRowAddress);
            viewHolderItem.tvComment = convertView
                    .findViewById(R.id.tvAgentRowComment);
            viewHolderItem.imgEdit = convertView
                    .findViewById(R.id.tvAgentRowEdit);
            convertView.setTag(viewHolderItem);
        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }
        // object item based on the position
        agent = arrayList.get(position);


        // The id is shown after three leading spaces, e.g. id 7 becomes "   7".
        viewHolderItem.tvID.setText("   " + agent.getId());
        viewHolderItem.tvName.setText(agent.getName());
        viewHolderItem.tvPhoneNumber.setText(agent.getPhoneNumber());
        viewHolderItem.tvAddress.setText(agent.getAddress());
        viewHolderItem.tvComment.setText(agent.getComment());

        // The listener is replaced on every bind, because a recycled row would otherwise keep the
        // listener of the position it showed before; it reads arrayList.get(position) at click
        // time, so it opens whatever agent is at that index when tapped.
        viewHolderItem.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAgentDialog dialog = new EditAgentDialog(context, arrayList.get(position));
                dialog.showDialog();
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; one instance is created per
     * inflated row and kept as its tag.
     */
    static class ViewHolderItem {
        TextView tvID;
        TextView tvName;
        TextView tvPhoneNumber;
        TextView tvAddress;
        TextView tvComment;
        ImageView imgEdit;
    }

}

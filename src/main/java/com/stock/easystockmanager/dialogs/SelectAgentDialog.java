/*
 * Shows a full-screen, searchable list of every agent and returns the tapped agent to the host
 * activity. The agents are loaded once, when the dialog is built. Typing filters them into a
 * second list that the click handler reads while it has entries. Only AddNewItemActivity and
 * AllTransactionsActivity hosts receive the selection. With no agents stored, the host is finished
 * and the agents screen is opened instead.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.stock.easystockmanager.AddNewItemActivity;
import com.stock.easystockmanager.AgentsActivity;
import com.stock.easystockmanager.AllTransactionsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.adapters.AgentMenuAdapter;
import com.stock.easystockmanager.objects.Agent;
import com.stock.easystockmanager.sqlite.AgentLogic;

import java.util.ArrayList;

public class SelectAgentDialog {
    SearchView searchView;
    private ListView lvAgents;
    private Context context;
    private Dialog dialog;
    /**
     * Holds the agent data helper; the full list is read from it once, in initializeViews().
     */
    private AgentLogic productsLogic;
    /**
     * arrayList holds every agent. arrayListSearch holds the matches for the current query and is
     * empty when the query is empty.
     */
    private ArrayList<Agent> arrayList, arrayListSearch;
    private AgentMenuAdapter menuAdapter;

    public SelectAgentDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_agent_dialog);
        initializeViews();
        searchViewListener();
        listViewListener();
    }

    public void initializeViews() {
        productsLogic = new AgentLogic(context);
        lvAgents = dialog.findViewById(R.id.lvSelectAgent);
        arrayListSearch = new ArrayList<>();
        arrayList = productsLogic.getAllAgents();
        // With no agents there is nothing to choose, so the host activity is finished and the
        // agents screen is started. This cast requires the context to be an Activity.
        if (arrayList.size() == 0) {
            Intent intent = new Intent(context, AgentsActivity.class);
            ((Activity) context).finish();
            context.startActivity(intent);
        }
        menuAdapter = new AgentMenuAdapter(context, arrayList, true);
        lvAgents.setAdapter(menuAdapter);
        searchView = dialog.findViewById(R.id.search_view_selectAgentDialog);
    }

    private void searchViewListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The matches are rebuilt from the full list on every keystroke. A new adapter is
                // set rather than updating the old one, so the list shows either the matches or,
                // for an empty query, all agents.
                arrayListSearch.clear();
                if (s.length() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        Agent agent = arrayList.get(i);
                        // The match is a case-sensitive substring test on the name or id, so "an"
                        // matches "Daniel" but not "ANNA".
                        if (agent.getName().contains(s)
                                || agent.getId().contains(s))
                            arrayListSearch.add(agent);
                    }
                    menuAdapter = new AgentMenuAdapter(context, arrayListSearch, true);
                    lvAgents.setAdapter(menuAdapter);
                    menuAdapter.notifyDataSetChanged();
                } else {
                    menuAdapter = new AgentMenuAdapter(context, arrayList, true);
                    lvAgents.setAdapter(menuAdapter);
                    menuAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    private void listViewListener() {
        lvAgents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (context instanceof AddNewItemActivity) {
                    AddNewItemActivity activity = (AddNewItemActivity) context;
                    // While the search list has entries, the position refers to the filtered
                    // adapter, so the agent is taken from arrayListSearch; otherwise it is taken
                    // from the full list.
                    if (arrayListSearch.size() > 0)
                        activity.pasteSelectedAgent(arrayListSearch.get(position));
                    else activity.pasteSelectedAgent(arrayList.get(position));
                    dialog.dismiss();
                } else if (context instanceof AllTransactionsActivity) {
                    AllTransactionsActivity allTransactionsActivity = (AllTransactionsActivity) context;
                    if (arrayListSearch.size() > 0)
                        allTransactionsActivity.pasteSelectedAgent(arrayListSearch.get(position));
                    else allTransactionsActivity.pasteSelectedAgent(arrayList.get(position));
                    dialog.dismiss();
                }
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}

/*
 * Shows every agent from the database in a list and opens a dialog for adding a new one. init
 * loads the agents and binds them to the list through an adapter.
 */
package com.stock.easystockmanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.stock.easystockmanager.adapters.AgentAdapter;
import com.stock.easystockmanager.dialogs.AddAgentDialog;
import com.stock.easystockmanager.objects.Agent;
import com.stock.easystockmanager.sqlite.AgentLogic;

import java.util.ArrayList;

public class AgentsActivity extends AppCompatActivity {
    private ListView listView;
    private AgentLogic agentLogic;
    private AgentAdapter adapter;
    private ArrayList<Agent> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agents);
        init();
    }
    /**
     * With no agents, a notice asks for the first one and the list shows empty.
     */
    public void init() {
        // init is public; each run queries the agents again and binds a new adapter, replacing the
        // previous one.
        agentLogic = new AgentLogic(this);
        listView = findViewById(R.id.lvAgentAgentsActivity);
        arrayList = agentLogic.getAllAgents();
        if(arrayList.size() == 0) {//no agents found
            Utils.ShowMessageDialog(this, "No Agents found - Add your first agent");
        }
        adapter = new AgentAdapter(this, arrayList);
        listView.setAdapter(adapter);
    }
    public void addAgent_onClick(View view) {
        // The dialog is built fresh on each tap, with this activity as its context.
        new AddAgentDialog(this).showDialog();
    }
}

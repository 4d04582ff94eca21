/*
 * Checks AgentsActivity's agent list and its dialogs: adding through AddAgentDialog, and editing
 * and deleting through the dialog that a row's edit image opens. Agents are seeded through
 * AgentLogic before the activity is built, so the list loads them at setup. Each check reads the
 * database or fresh row views from the list adapter. Deleting an agent also removes that agent's
 * transactions, and the warning shown before it counts them.
 */
package com.stock.easystockmanager;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AgentsTest extends AppTestBase {
    private AgentsActivity a;
    private ListView list;

    private AgentLogic start(String... ids) {
        AgentLogic al = new AgentLogic(app);
        // Each seeded agent is named N plus its id, with the same phone, address and comment.
        for (String id : ids) al.addAgent(id, "N" + id, "050", "St", "c");
        a = Robolectric.buildActivity(AgentsActivity.class).setup().get();
        list = a.findViewById(R.id.lvAgentAgentsActivity);
        return al;
    }

    private View row(int i) {
        // A null convertView makes the adapter build a new row from its current data, so the row
        // reflects any refresh after a save or delete.
        return list.getAdapter().getView(i, null, list);
    }

    private Dialog edit(int i) {
        row(i).findViewById(R.id.tvAgentRowEdit).performClick();
        return latestDialog();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void save(Dialog d, String id, String name) {
        ((EditText) d.findViewById(R.id.etAddNewAgentID)).setText(id);
        ((EditText) d.findViewById(R.id.etAddNewAgentName)).setText(name);
        d.findViewById(R.id.btnSaveAgentDialog).performClick();
        // Runs the main looper so posted work, such as list refreshes, finishes before the checks.
        idle();
    }

    // the list shows the agents
    @Test
    public void listShowsAgents() {
        start("a1", "a2");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Na2", text(row(1), R.id.tvAgentRowName));
        // The row's id text carries extra spaces, so it is trimmed before comparing.
        assertEquals("a2", text(row(1), R.id.tvAgentRowID).trim());
        assertEquals("050", text(row(1), R.id.tvAgentRowPhoneNumber));
    }

    // add through AddAgentDialog; empty id or name and a duplicate id are refused
    @Test
    public void addAgent() {
        AgentLogic al = start("a1");
        click(a, "addAgent_onClick");
        Dialog d = latestDialog();
        save(d, "", "Bob");
        assertEquals("ID Cannot be Empty!", ShadowToast.getTextOfLatestToast());
        save(d, "a2", "");
        assertEquals("Name Cannot be Empty!", ShadowToast.getTextOfLatestToast());
        // Both refused saves leave only the seeded agent.
        assertEquals(1, al.getTotalAgentsCount());
        save(d, "a1", "Bob");
        // A duplicate id brings an alert: the existing name stays and the dialog stays open for
        // another try.
        assertEquals("ID Already Exist!", latestAlertMessage());
        assertEquals("Na1", al.getAgentNameByID("a1"));
        assertTrue(d.isShowing());
        save(d, "a2", "Bob");
        assertEquals("Bob", al.getAgentNameByID("a2"));
        // A valid save closes the dialog and refreshes the list, where the new agent is the second
        // row.
        assertFalse(d.isShowing());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", text(row(1), R.id.tvAgentRowName));
    }

    // edit through the row's edit image
    @Test
    public void editAgent() {
        AgentLogic al = start("a1", "a2");
        Dialog d = edit(0);
        // The edit dialog shows the id of the clicked row's agent.
        assertEquals("a1", text(d.getWindow().getDecorView(), R.id.tvEditAgentID));
        ((EditText) d.findViewById(R.id.etEditAgentName)).setText("Dan");
        d.findViewById(R.id.btnSaveAgentDialog).performClick();
        idle();
        assertEquals("Dan", al.getAgentNameByID("a1"));
        assertEquals("Dan", text(row(0), R.id.tvAgentRowName));
        assertFalse(d.isShowing());
    }

    // delete after a warning that counts the agent's transactions; Cancel keeps all
    @Test
    public void deleteAgentWithTransactions() {
        AgentLogic al = start("a1", "a2");
        TransactionsLogic tl = new TransactionsLogic(app);
        tl.addTransaction("2026-01-01", "p", Params.TYPE_OUT_TO_AGENT, 1, "", "a1");
        tl.addTransaction("2026-01-02", "p", Params.TYPE_OUT_TO_AGENT, 2, "", "a1");
        tl.addTransaction("2026-01-03", "p", Params.TYPE_OUT_TO_AGENT, 3, "", "a2");
        Dialog d = edit(0);
        d.findViewById(R.id.imgDeleteAgentDialog).performClick();
        // Only a1's two transactions are counted, not a2's one.
        assertTrue(latestAlertMessage().startsWith("Agent has 2 transactions"));
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        // Cancel leaves both agents and all three transactions.
        assertEquals(2, al.getTotalAgentsCount());
        assertEquals(3, tl.getAllTransactions(false).size());
        d.findViewById(R.id.imgDeleteAgentDialog).performClick();
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertNull(al.getAgentObjectById("a1"));
        // Confirming removes a1 and its transactions while a2's one stays, and the list shrinks to
        // a2.
        assertEquals(0, tl.getAllTransactionsByAgentID("a1").size());
        assertEquals(1, tl.getAllTransactionsByAgentID("a2").size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Na2", text(row(0), R.id.tvAgentRowName));
    }

    // deleting the last agent leaves the list empty
    @Test
    public void deleteLastAgentEmptiesList() {
        start("a1");
        edit(0).findViewById(R.id.imgDeleteAgentDialog).performClick();
        // With no transactions, the warning is just the delete_agent_are_you_sure string.
        assertEquals(a.getString(R.string.delete_agent_are_you_sure), latestAlertMessage());
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
    }
}

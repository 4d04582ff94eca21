/*
 * Shows an editable form for one agent in an Android Dialog, filled from the Agent given to the
 * constructor, and saves changes or a deletion through AgentLogic. The constructor inflates the
 * layout, init finds the views and copies the agent's fields into them, and listener wires Save
 * and Cancel, while the ID text and the delete icon get their handlers in the constructor. Save
 * builds a new Agent from the form text and updates it. Delete counts the agent's transactions to
 * word its warning, then removes them before the agent. After a successful save or delete, an
 * AgentsActivity host re-runs its init and the dialog closes.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.easystockmanager.AgentsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.objects.Agent;
import com.stock.easystockmanager.objects.Transaction;
import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.util.ArrayList;

import spencerstudios.com.ezdialoglib.EZDialog;
import spencerstudios.com.ezdialoglib.EZDialogListener;

public class EditAgentDialog {
    private Dialog dialog;
    private Agent agent;
    private Context context;
    private TextView tvID;
    private EditText etName;
    private EditText etPhoneNumber;
    private EditText etAddress;
    private EditText etComment;
    private Button btnSave;
    private Button btnCancel;
    private AgentLogic agentLogic;
    private ImageView imgDelete;

    /**
     * init must run before listener and the click handlers below, because they use the view fields
     * it assigns; in any other order those fields are still null.
     */
    public EditAgentDialog(Context context, Agent agent) {
        this.agent = agent;
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.setContentView(R.layout.edit_agent_dialog);
        init();
        listener();
        tvID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID stays fixed because Save reads it back from tvID as the key of the
                // update, so tapping it only gives feedback.
                Utils.ShowMessageDialog(context, "You cannnot change ID");
                Utils.MakeSound(context, R.raw.error);
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transactions are counted when the icon is tapped, so the warning reflects the
                // stored data at that moment.
                TransactionsLogic transactionsLogic = new TransactionsLogic(context);
                ArrayList<Transaction> trans = transactionsLogic.getAllTransactionsByAgentID(agent.getId());
                warningDeleteDialog(trans.size());

            }
        });

    }

    private void listener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvID was filled from the agent in init and cannot be edited, so the update
                // always targets the agent's original ID.
                String agentID = tvID.getText().toString();
                String agentName = etName.getText().toString();
                String agentAddress = etAddress.getText().toString();
                String agentPhoneNumber = etPhoneNumber.getText().toString();
                String agentComment = etComment.getText().toString();
                // Only ID and name are required; phone, address and comment may be saved as empty
                // strings.
                if (agentID.length() < 1) {
                    Toast.makeText(context, "ID Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                    return;
                }
                if (agentName.length() < 1) {
                    Toast.makeText(context, context.getString(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context, R.raw.error);
                    return;
                }
                // This local Agent shadows the field, so the field keeps its original values and a
                // later delete in the same dialog still uses the original ID.
                Agent agent = new Agent(agentID, agentName, agentPhoneNumber, agentAddress, agentComment);
                boolean isUpdated = agentLogic.updateAgent(agent);
                if (!isUpdated) {
                    Utils.ShowErrorMessageDialog(context, "Error Occur");
                    Utils.MakeSound(context, R.raw.error);
                } else {
                    Toast.makeText(context, context.getString(R.string.agent_updated_successfully), Toast.LENGTH_LONG).show();
                    Utils.MakeSound(context, R.raw.sucess_1);
                    // Only an AgentsActivity host gets its list rebuilt; with any other Context
                    // the caller must refresh itself.
                    if (context instanceof AgentsActivity) {
                        AgentsActivity activity = (AgentsActivity) context;
                        activity.init();
                    }
                    dialog.dismiss();
                }
                // Runs after both success and failure, but not after a validation return; the cast
                // requires the Context to be an Activity.
                Utils.hideKeyboard((Activity) context);
            }
        });
    }

    private void init() {
        agentLogic = new AgentLogic(context);
        tvID = dialog.findViewById(R.id.tvEditAgentID);
        etName = dialog.findViewById(R.id.etEditAgentName);
        etPhoneNumber = dialog.findViewById(R.id.etEditAgentPhoneNumber);
        etAddress = dialog.findViewById(R.id.etEditAgentAddress);
        etComment = dialog.findViewById(R.id.etEditAgentComment);
        imgDelete = dialog.findViewById(R.id.imgDeleteAgentDialog);
        // The ID is turned into text with + "", and the optional fields are set only when
        // non-null, so missing values leave their boxes empty.
        tvID.setText(agent.getId() + "");
        etName.setText(agent.getName() + "");
        if (agent.getPhoneNumber() != null) {
            etPhoneNumber.setText(agent.getPhoneNumber() + "");
        }
        if (agent.getAddress() != null) {
            etAddress.setText(agent.getAddress() + "");
        }
        if (agent.getComment() != null) {
            etComment.setText(agent.getComment() + "");
        }
        btnSave = dialog.findViewById(R.id.btnSaveAgentDialog);
        btnCancel = dialog.findViewById(R.id.btnCancelAgentDialog);
    }

    public void showDialog() {
        dialog.show();
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * With no transactions the message comes from a string resource; with 3 it reads "Agent has 3
     * transactions - You will lose those transactions also. Are you sure?".
     */
    private void warningDeleteDialog(int totalOfExistTransactions) {
        String message = context.getString(R.string.delete_agent_are_you_sure);
        if (totalOfExistTransactions > 0)
            message = "Agent has " + totalOfExistTransactions + " transactions - You will lose those transactions also. Are you sure?";

        new EZDialog.Builder(context)
                .setTitle(context.getString(R.string.warning))
                .setHeaderColor(Color.RED)
                .setTitleTextColor(Color.WHITE)
                .setMessage(message)
                .setMessageTextColor(Color.BLACK)
                .setPositiveBtnText(context.getString(android.R.string.ok))
                .setNegativeBtnText(context.getString(android.R.string.cancel))
                .setCancelableOnTouchOutside(true)
                .OnPositiveClicked(new EZDialogListener() {
                    @Override
                    public void OnClick() {
                        // Transactions go first and their result is not checked; only the result
                        // of deleteAgentByID decides between the success and error paths.
                        if (totalOfExistTransactions > 0) {
                            new TransactionsLogic(context).deleteTransactionsByAgentId(agent.getId());
                        }
                        boolean isDeleted = agentLogic.deleteAgentByID(agent.getId());
                        if (isDeleted) {
                            Toast.makeText(context, "Successfully deleted!", Toast.LENGTH_LONG).show();
                            Utils.MakeSound(context, R.raw.sucess_1);
                            if (context instanceof AgentsActivity) {
                                ((AgentsActivity) context).init();
                            }
                            // Closes the edit dialog itself, since the agent it shows no longer
                            // exists.
                            dialog.dismiss();
                        } else {
                            Utils.ShowErrorMessageDialog(context,"Error occur");
                            Utils.MakeSound(context, R.raw.error);
                        }

                    }
                }).OnNegativeClicked(new EZDialogListener() {
            // Cancel takes no action, so the agent and its transactions stay unchanged.
            @Override
            public void OnClick() {

            }

        }).build();
    }


}

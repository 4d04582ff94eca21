/*
 * Collects a new agent's ID, name, phone, address and comment in a dialog and stores it through
 * AgentLogic. The constructor inflates the layout, then init binds the views and creates the
 * AgentLogic, and only after that does listener attach click handlers, because those handlers use
 * the bound buttons and fields. On a successful save, the hosting AgentsActivity is either
 * finished or reloaded, depending on the new agent count.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.stock.easystockmanager.AgentsActivity;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.sqlite.AgentLogic;

public class AddAgentDialog {
    private Context context;
    private Dialog dialog;
    private Button btnSave;
    private Button btnCancel;
    private EditText etName;
    private EditText etID;
    private EditText etPhoneNumber;
    private EditText etAddress;
    private EditText etComment;
    private AgentLogic agentLogic;

    /**
     * The context must be an Activity, because the save handler casts it to one to hide the
     * keyboard.
     */
    public AddAgentDialog(Context context){
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_new_agent_dialog);
        init();
        listener();
    }

    private void listener() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String id = etID.getText().toString();
                String name = etName.getText().toString();
                String address= etAddress.getText().toString();
                String phoneNumber = etPhoneNumber.getText().toString();
                String comment = etComment.getText().toString();

                // Only ID and name are required; phone, address and comment may be empty strings
                // and are passed on unchanged.
                if (id.length() < 1) {
                    Toast.makeText(context, "ID Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context,R.raw.error);
                    return;
                }
                if (name.length() < 1) {
                    Toast.makeText(context, "Name Cannot be Empty!", Toast.LENGTH_SHORT).show();
                    Utils.MakeSound(context,R.raw.error);
                    return;
                }
                // A return of -1 from addAgent is read as a duplicate ID; the dialog stays open so
                // the user can change the ID and press save again.
                if (agentLogic.addAgent(id, name,phoneNumber,address,comment) == -1) {
                    Utils.ShowErrorMessageDialog(context,"ID Already Exist!");
                    Utils.MakeSound(context,R.raw.error);
                } else {
                    Toast.makeText(context, "New Agent Added Succesfully!", Toast.LENGTH_LONG).show();
                    Utils.MakeSound(context,R.raw.sucess_1);
                    // The activity is only touched when the dialog was built from an
                    // AgentsActivity; from any other context a successful save just dismisses.
                    if (context instanceof AgentsActivity){
                        AgentsActivity agentsActivity = (AgentsActivity)context;
                        if (agentLogic.getTotalAgentsCount() == 1) { // Means list was empty and now it isn't
                            agentsActivity.finish();
                        }
                        else{
                            agentsActivity.init();
                        }
                    }
                    dialog.dismiss();
                }
                // Runs after both the duplicate-ID and the success paths, but not after the
                // empty-field checks, which return earlier.
                Utils.hideKeyboard((Activity) context);
            }
        });

    }

    private void init() {
        agentLogic = new AgentLogic(context);

        etID = dialog.findViewById(R.id.etAddNewAgentID);
        etName = dialog.findViewById(R.id.etAddNewAgentName);
        etPhoneNumber = dialog.findViewById(R.id.etAddNewAgentPhoneNumber);
        etAddress = dialog.findViewById(R.id.etAddNewAgentAddress);
        etComment = dialog.findViewById(R.id.etAddNewAgentComment);

        btnSave = dialog.findViewById(R.id.btnSaveAgentDialog);
        btnCancel = dialog.findViewById(R.id.btnCancelAgentDialog);
    }

    public void showDialog() {
        dialog.show();}

    /**
     * Reports whether the dialog window is on screen, and false when no dialog exists.
     */
    public boolean isShown() {
        if (dialog != null){
            return dialog.isShowing();
        }
        return false;
    }
}

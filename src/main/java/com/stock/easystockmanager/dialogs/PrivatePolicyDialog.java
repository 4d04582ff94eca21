/*
 * Wraps a Dialog holding the private_policy layout. The constructor inflates it and makes the exit
 * image dismiss it, and nothing appears until showDialog is called.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.stock.easystockmanager.R;

public class PrivatePolicyDialog {
    private Dialog dialog;
    private Context context;
    private ImageView imgExit;

    public PrivatePolicyDialog(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.private_policy);
        imgExit = dialog.findViewById(R.id.imgExitPrivatePolicy);
        imgExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}

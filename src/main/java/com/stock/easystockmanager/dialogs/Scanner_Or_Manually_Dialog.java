/*
 * Asks whether a quantity change should be entered by scanner or by hand, then opens
 * AddNewItemActivity in that mode. The isIn flag picks the adding or subtracting title and the
 * preference key. If "remember" is ticked, the choice is saved as an int preference before the
 * activity starts.
 */
package com.stock.easystockmanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stock.easystockmanager.AddNewItemActivity;
import com.stock.easystockmanager.Params;
import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;

public class Scanner_Or_Manually_Dialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout llByScanner, llManually;
    private TextView tvTitle;
    private CheckBox cbRemember;
    /**
     * True when adding quantity and false when subtracting; it sets the title, the preference key
     * written, and the IS_IN extra.
     */
    private boolean isIn;

    public Scanner_Or_Manually_Dialog(final Context context, final boolean isIn) {
        this.context = context;
        dialog = new Dialog(context);
        this.isIn = isIn;
        dialog.setContentView(R.layout.in_scanner_or_manual_dialog);
        tvTitle = dialog.findViewById(R.id.tvTitleScannerOrManuallyDialog);
        if (isIn)
            tvTitle.setText(context.getText(R.string.add_quantity_to_product));
        else tvTitle.setText(context.getText(R.string.subtract_quantity_to_product));
        llByScanner = dialog.findViewById(R.id.llByScanner);
        llManually = dialog.findViewById(R.id.llManually);
        cbRemember = dialog.findViewById(R.id.cbRememberScannerOrManualDialog);
        llByScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved only when the checkbox is ticked. Adding and subtracting are
                // stored under separate keys, so each keeps its own default.
                if (cbRemember.isChecked()) {
                    if (isIn)
                        Utils.SavePrefInt(context, Params.ADD_QTY_BY, Params.ADD_BY_SCANNER_CODE);
                    else Utils.SavePrefInt(context, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_SCANNER_CODE);
                }
                // BY_SCANNER and IS_IN together tell AddNewItemActivity how to collect input and
                // in which direction to change stock.
                Intent intent = new Intent(context, AddNewItemActivity.class);
                intent.putExtra("BY_SCANNER", true);
                intent.putExtra("IS_IN", isIn);
                // The dialog is closed before the new activity starts, so it is not left showing
                // over the host when the user comes back.
                dialog.dismiss();
                context.startActivity(intent);
            }
        });
        llManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbRemember.isChecked()) {
                    if (isIn)
                        Utils.SavePrefInt(context, Params.ADD_QTY_BY, Params.ADD_BY_MANUALLY_CODE);
                    else Utils.SavePrefInt(context, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_MANUALLY_CODE);
                }
                Intent intent = new Intent(context, AddNewItemActivity.class);
                // Uses the MANUALLY extra in place of BY_SCANNER, with the same IS_IN flag.
                intent.putExtra("MANUALLY", true);
                intent.putExtra("IS_IN", isIn);
                dialog.dismiss();
                context.startActivity(intent);
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}

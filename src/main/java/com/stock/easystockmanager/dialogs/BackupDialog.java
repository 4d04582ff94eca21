/*
 * Shows where backups are saved and runs a CSV export of products, transactions, agents and items
 * when the export row is tapped. All four logic objects are created in the constructor and reused
 * for every tap. The outcome message depends on how many of the four exports report success.
 */
package com.stock.easystockmanager.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stock.easystockmanager.R;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.io.File;

public class BackupDialog {
    private TextView tvSaveTo;
    private Dialog dialog;
    private Context context;
    private ProductsLogic productsLogic;
    private TransactionsLogic transactionsLogic;
    private AgentLogic agentLogic;
    private ItemsLogic itemsLogic;
    private LinearLayout llExcelBackup;

    public BackupDialog(final Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.backup_dialog);

        // The displayed path is a file inside the backup folder under external storage, appended
        // to the label's existing text.
        File customFolderForBackup = new File(Environment.getExternalStorageDirectory(), "Easy Stock Manager Backup");
        File file = new File(customFolderForBackup, "sqlite.");

        tvSaveTo = dialog.findViewById(R.id.tvBackupSaveTo);
        tvSaveTo.append(file.getPath());

        productsLogic = new ProductsLogic(context);
        transactionsLogic = new TransactionsLogic(context);
        agentLogic = new AgentLogic(context);
        itemsLogic = new ItemsLogic(context);

        llExcelBackup = dialog.findViewById(R.id.llExcelBackup);
        llExcelBackup.setOnClickListener(new View.OnClickListener() {
            // EXCEL (CSV) EXPORT
            @Override
            public void onClick(View view) {

                int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int hasReadStoragePermission = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                // Export runs only when both write and read storage permissions are granted; the
                // empty branch just falls through to the exports.
                if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED
                        && hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Utils.ShowMessageDialog(context,"Permissions require for this feature");
                    // Permissions are requested with code 101 and the tap returns, so the user
                    // must tap again once they are granted.
                    ActivityCompat.requestPermissions((Activity) context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},101);
                    return;
                }


                // All four exports are called before any result is checked, so a failure in one
                // does not stop the others.
                boolean hasBackupProducts = productsLogic.exportToCSV();
                boolean hasBackupTransactions = transactionsLogic.exportToCSV();
                boolean hasBackupAgents = agentLogic.exportToCSV();
                boolean hasBackupItems = itemsLogic.exportToCSV();
                // Only full success dismisses the dialog. For example, if products and agents
                // succeed while transactions and items fail, the partial-success message appears
                // and the dialog stays open; the all-failed case also stays open, with its error
                // dialog.
                if (hasBackupProducts && hasBackupTransactions && hasBackupAgents && hasBackupItems) {
                    dialog.dismiss();
                    Utils.SuccessMessageDialog(context,context.getString(R.string.saved_to) +"Easy Stock Manager Backup");
                    Utils.MakeSound(context,R.raw.sucess_1);
                } else if (!hasBackupProducts && !hasBackupTransactions && !hasBackupAgents && !hasBackupItems){
                    Utils.ShowErrorMessageDialog(context,"Backup didn't work");
                }
                else{
                    Utils.ShowMessageDialog(context,"Only part of the backup works successfully :/");
                }
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}

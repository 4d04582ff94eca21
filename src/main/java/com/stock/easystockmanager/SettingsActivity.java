/*
 * Shows and saves the app's preferences: the low-stock threshold, how quantities are added and
 * subtracted (ask, manual or scanner), and the interface language. It also offers a button that
 * wipes all stored data. init loads the current values through Utils.GetPrefInt and checks the
 * matching radio buttons. saveSettings_onClick writes them back through Utils.SavePrefInt and
 * closes the screen. The two language handlers store a "lang" string, apply the locale and then
 * restart the whole process, so every screen is rebuilt in the new language.
 */
package com.stock.easystockmanager;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.DrawerManager;
import com.stock.easystockmanager.sqlite.AgentLogic;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.util.Locale;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Default SharedPreferences, the same store Utils reads and writes. Here it is used directly
     * only for the "lang" key.
     */
    private SharedPreferences pref;
    private EditText etNumber;
    private RadioButton rbAddAsk;
    private RadioButton rbAddManualy;
    private RadioButton rbAddScanner;
    private RadioButton rbSubtractAsk;
    private RadioButton rbSubtractManualy;
    private RadioButton rbSubtractScanner;
    private Button btnDeleteAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        init();
        drawerInit();
    }

    private void init(){

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        etNumber = findViewById(R.id.etLowStockNumberSettings);
        // Falls back to Params.LOW_STOCK_DEF_VAL when no threshold has been saved yet.
        int number = Utils.GetPrefInt(this, Params.LOW_STOCK_NUMBER, Params.LOW_STOCK_DEF_VAL);
        etNumber.setText("" + number);

        rbAddAsk = findViewById(R.id.rbAddQtyByAskSetting);
        rbAddManualy = findViewById(R.id.rbAddQtyByManualySetting);
        rbAddScanner = findViewById(R.id.rbAddQtyByScannerSetting);

        rbSubtractAsk = findViewById(R.id.rbSubtractQtyByAskSetting);
        rbSubtractManualy = findViewById(R.id.rbSubtractQtyByManualySetting);
        rbSubtractScanner = findViewById(R.id.rbSubtractQtyByScannerSetting);

        btnDeleteAll = findViewById(R.id.btnDeleteAllSettings);

        // Set the values
        int option = Utils.GetPrefInt(this, Params.ADD_QTY_BY, Params.ADD_BY_ASK_CODE);
        // With nothing saved, "ask" is checked by default. A saved code that matches no case
        // leaves all three add buttons unchecked, and the subtract switch below works the same
        // way.
        switch(option){
            case Params.ADD_BY_ASK_CODE:
                rbAddAsk.setChecked(true); break;
            case Params.ADD_BY_MANUALLY_CODE:
                rbAddManualy.setChecked(true); break;
            case Params.ADD_BY_SCANNER_CODE:
                rbAddScanner.setChecked(true); break;
        }
        option = Utils.GetPrefInt(this, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_ASK_CODE);
        switch(option){
            case Params.SUBTRACT_BY_ASK_CODE:
                rbSubtractAsk.setChecked(true); break;
            case Params.SUBTRACT_BY_MANUALLY_CODE:
                rbSubtractManualy.setChecked(true); break;
            case Params.SUBTRACT_BY_SCANNER_CODE:
                rbSubtractScanner.setChecked(true); break;
        }

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is deleted until the user confirms; the cancel button has no listener
                // and only closes the dialog.
                AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.delete_all_data_are_you_sure))
                .setPositiveButton(getString(R.string.delete_all), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Items, products, transactions and agents are each cleared through their
                        // own logic class, one after another on the UI thread.
                        new ItemsLogic(SettingsActivity.this).delete();
                        new ProductsLogic(SettingsActivity.this).delete();
                        new TransactionsLogic(SettingsActivity.this).delete();
                        new AgentLogic(SettingsActivity.this).delete();

                        Utils.SuccessMessageDialog(SettingsActivity.this, "Data Deleted Successfully.");
                        Utils.MakeSound(SettingsActivity.this, R.raw.sucess_1);
                    }

                }).setNegativeButton(android.R.string.cancel, null).setIcon(android.R.drawable.ic_dialog_alert);
                adb.show();
            }
        });
    }

    private void drawerInit(){
        // Same drawer wiring as in ProductsActivity, except that the title is fixed text.
        final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout_settings_activity); final NavigationView nav =  findViewById(R.id.navigationViewSettingsActivity);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        ImageView menuButton = toolbar.findViewById(R.id.toolbar_menu_button);
        title.setText("Settings");
        setSupportActionBar(toolbar);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawerLayout.isDrawerOpen(nav))
                    drawerLayout.closeDrawers();
                else
                    drawerLayout.openDrawer(nav);
            }
        });

        DrawerManager drawerManager = new DrawerManager(this, drawerLayout, nav, toolbar);
        drawerManager.initDrawer();
    }


    public void setLowStock_onClick(View v){

    }

    public void saveSettings_onClick(View v){

        String strNumber = etNumber.getText().toString();

        // An empty field keeps this default. Text that parseInt rejects, such as "12a", shows an
        // error and returns before any setting is written.
        int number = Params.LOW_STOCK_DEF_VAL;

        try {
            if (strNumber.length() > 0)
                number = Integer.parseInt(strNumber);
        }
        catch (NumberFormatException e){
            Utils.ShowErrorMessageDialog(this, "Enter Low Stock Value");
            Utils.MakeSound(this, R.raw.error);
            return;
        }

        // Each group writes only when one of its buttons is checked; if none is checked, the
        // stored value stays as it was.
        if(rbAddAsk.isChecked())
            Utils.SavePrefInt(this, Params.ADD_QTY_BY, Params.ADD_BY_ASK_CODE);
        else if(rbAddManualy.isChecked())
            Utils.SavePrefInt(this, Params.ADD_QTY_BY, Params.ADD_BY_MANUALLY_CODE);
        else if(rbAddScanner.isChecked())
            Utils.SavePrefInt(this, Params.ADD_QTY_BY, Params.ADD_BY_SCANNER_CODE);

        if(rbSubtractAsk.isChecked())
            Utils.SavePrefInt(this, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_ASK_CODE);
        else if(rbSubtractManualy.isChecked())
            Utils.SavePrefInt(this, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_MANUALLY_CODE);
        else if(rbSubtractScanner.isChecked())
            Utils.SavePrefInt(this, Params.SUBTRACT_QTY_BY, Params.SUBTRACT_BY_SCANNER_CODE);

        Utils.SavePrefInt(this, Params.LOW_STOCK_NUMBER, number);

        Utils.MakeSound(this, R.raw.sucess_1);
        Toast.makeText(this, "Saved!", Toast.LENGTH_LONG).show();
        // Closing the screen returns to the previous one once every value is stored.
        finish();
    }

    public void english_onClick(View v){
        // commit writes synchronously, so the language is on disk before System.exit below ends
        // the process.
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString("lang", "en");
        editor.commit();

        // Setting the default locale and the resources configuration makes strings load in English
        // for the rest of this process.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_settings);

        // Restart the app
        Intent mStartActivity = new Intent(this, MainActivity.class);
        // The same request code is used in hebrew_onClick. With FLAG_CANCEL_CURRENT, a pending
        // restart scheduled by either handler is replaced by the newer one.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        // MainActivity is scheduled 100 ms ahead in wall-clock time. System.exit then kills the
        // process, so the relaunch starts fresh and picks up the stored language.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);


    }

    /**
     * Same steps as english_onClick, but with the Hebrew locale.
     */
    public void hebrew_onClick(View v){
        final SharedPreferences.Editor editor = pref.edit();
        // "iw" is the legacy language code that Java's Locale uses for Hebrew.
        editor.putString("lang", "iw");
        editor.commit();

        Locale locale = new Locale("iw");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_settings);

        // Restart the app
        Intent mStartActivity = new Intent(this, MainActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);


    }

}

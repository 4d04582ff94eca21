/*
 * Records one stock movement for a product, either adding quantity or taking it away, optionally
 * tied to a scanned barcode. The launching intent sets the mode: IS_IN chooses add or subtract,
 * BY_SCANNER shows the barcode field, and PRODUCT_OBJ preselects a product; without it, a product
 * picker opens at once. Picker dialogs call back into pasteSelectedProduct and pasteSelectedAgent,
 * and the camera scanner returns through onActivityResult to fill the barcode. saveNewItem
 * validates input, then updates the product, rereads it, logs a transaction and records the
 * barcode item, in that order.
 */
package com.stock.easystockmanager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.stock.easystockmanager.dialogs.BarcodeItemDetails;
import com.stock.easystockmanager.dialogs.SelectAgentDialog;
import com.stock.easystockmanager.dialogs.SelectProductDialog;
import com.stock.easystockmanager.objects.Agent;
import com.stock.easystockmanager.objects.Item;
import com.stock.easystockmanager.objects.Product;
import com.stock.easystockmanager.sqlite.ItemsLogic;
import com.stock.easystockmanager.sqlite.ProductsLogic;
import com.stock.easystockmanager.sqlite.TransactionsLogic;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddNewItemActivity extends AppCompatActivity {
    private TextView tvSelectedProduct, tvSelectedProductTotalInStock,tvDate, tvTitle;
    private EditText etBarcode, etQuantity;
    private ItemsLogic itemsLogic;
    private RadioButton rbOutToClient, rbOutToAgent;
    /**
     * Both are read from the launching intent once in init and not changed afterwards; isIn
     * defaults to true and isByScanner to false.
     */
    private boolean isByScanner, isIn;
    private LinearLayout llBarcode, llTitle;
    /**
     * Set only by pasteSelectedAgent; if out-to-agent is chosen with no agent picked it stays null
     * and the save records Unknown Agent.
     */
    private Agent agent;
    private TransactionsLogic transactionsLogic;
    private ProductsLogic productsLogic;
    /**
     * Null until a product is passed in or picked; saveNewItem refuses to save while it is null,
     * and after each save it is replaced by a fresh read from the database.
     */
    private Product selectedProcuct;
    private ImageView imgInOut;
    /**
     * Prints quantities with up to four decimals and no trailing zeros, e.g. 2.50 prints as 2.5
     * and 3.0 as 3.
     */
    NumberFormat nf;
    /**
     * Holds the picked date; it starts at the current time, so the picker first opens on today,
     * matching the label set in init.
     */
    final Calendar myCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_item);
        // init must run first: it reads the intent flags and finds the views that
        // pasteSelectedProduct writes to.
        init();
        Product product = getIntent().getParcelableExtra("PRODUCT_OBJ");
        if(product != null)//user add a product
            pasteSelectedProduct(product);
        else//user add a quantity
            selectProductAddNewItem_onClick(null);
        rbOutToAgentListener();
    }
    private void rbOutToAgentListener() {
        rbOutToAgent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only when the option becomes checked, so the agent dialog opens each time
                // it is selected; the choice returns through pasteSelectedAgent.
                if(isChecked)
                    new SelectAgentDialog(AddNewItemActivity.this).showDialog();
            }
        });
    }
    private void init() {
        nf = new DecimalFormat("#.####");
        productsLogic = new ProductsLogic(this);
        transactionsLogic = new TransactionsLogic(this);
        itemsLogic = new ItemsLogic(this);
        tvSelectedProduct = findViewById(R.id.tvAddNewItemProductSelected);
        tvSelectedProductTotalInStock =
                findViewById(R.id.tvAddNewItemProductSelectedTotalInStock);
        rbOutToClient = findViewById(R.id.rbOutToClientAddNewItem);
        rbOutToAgent = findViewById(R.id.rbOutToAgentAddNewItem);
        tvDate = findViewById(R.id.tvDateAddNewItem);
        // The label starts as today in yyyy-MM-dd; updateLabel uses the same pattern, and the
        // label text is what gets saved as the transaction date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayDate = dateFormat.format(new Date());
        tvDate.setText(todayDate + "");
        etBarcode = findViewById(R.id.etAddNewItemProductBarcode);
        llBarcode = findViewById(R.id.llBarcodeAddNewItem);
        etQuantity = findViewById(R.id.etAddNewItemProductQuantity);
        isByScanner = getIntent().getBooleanExtra("BY_SCANNER", false);
        isIn = getIntent().getBooleanExtra("IS_IN", true);
        tvTitle = findViewById(R.id.tvTitleAddNewItem);
        llTitle = findViewById(R.id.llTitleAddNewItem);
        imgInOut = findViewById(R.id.imgInOutAddNewItem);
        // Add mode hides both out options, so the saved type is IN; subtract mode preselects out
        // to client.
        if(isIn) {
            tvTitle.setText(getString(R.string.add_quantity));
            llTitle.setBackgroundResource(R.drawable.shape_1);
            imgInOut.setImageResource(R.drawable.plus);
            rbOutToAgent.setVisibility(View.GONE);
            rbOutToClient.setVisibility(View.GONE);
        }
        else {
            rbOutToClient.setChecked(true);
            tvTitle.setText(getString(R.string.substract_quantity));
            llTitle.setBackgroundResource(R.drawable.shape_2);
            imgInOut.setImageResource(R.drawable.minus);
        }
        if(isByScanner)
            llBarcode.setVisibility(View.VISIBLE);
        else
            llBarcode.setVisibility(View.GONE);
    }
    public void goHomeFromNewTransaction_onClick(View view) {
        finish();
    }
    /**
     * Opens on the date held in myCalendar, which is today until a date is picked.
     */
    public void selectDateAddNewItem_onClick(View view) {
        new DatePickerDialog(AddNewItemActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored as given, e.g. March
            // arrives as 2.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvDate.setText(sdf.format(myCalendar.getTime()));
    }
    /**
     * Called from onCreate and as a callback from the product picker; it replaces the selected
     * product and moves focus to the field filled next: the barcode when scanning, otherwise the
     * quantity.
     */
    public void pasteSelectedProduct(Product procuct) {
        selectedProcuct = procuct;
        // Stock shown here is TOTAL_IN, which every in and out has already changed.
        tvSelectedProduct.setText(procuct.getName() + "   " + procuct.getId());
        tvSelectedProductTotalInStock.setText(getString(R.string.total_in_stock_)
                +
                nf.format(procuct.getTotalIn()));
        if(isByScanner) {
            etBarcode.requestFocus();
            Utils.showKeyboard(this, etBarcode);
        }
        else {
            etQuantity.requestFocus();
            Utils.showKeyboard(this, etQuantity);
        }

    }
    public void selectProductAddNewItem_onClick(View view) {
        new SelectProductDialog(this).showDialog();
    }
    /**
     * With camera permission granted, the scanner starts under request code 1, which
     * onActivityResult matches. Otherwise permission is requested under code 101. This class does
     * not override onRequestPermissionsResult, so the user taps again after granting.
     */
    public void addNewItemByScanner_onClick(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.opening_camera_for_scanning), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(AddNewItemActivity.this, ScannerActivity.class);
            startActivityForResult(intent, 1);
        }
        else {
            String[] permissions = new String[] {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }
    public void saveNewItemAndContinue_onClick(View view) {
        saveNewItem(false);
    }
    public void saveNewItemAndClose_onClick(View view) {
        saveNewItem(true);
    }
    /**
     * Each failing check shows a message and returns before anything is written.
     */
    public void saveNewItem(final boolean closeAfterAdding) {

        if(selectedProcuct == null) {
            Toast.makeText(this, "Select Product!", Toast.LENGTH_LONG).show();
            Utils.MakeSound(this, R.raw.error);
            return;
        }
        if(isByScanner && etBarcode.getText().toString().length() < 1) {
            Toast.makeText(this, "Barcode cannot be empty!", Toast.LENGTH_LONG).show();
            Utils.MakeSound(this, R.raw.error);
            return;
        }
        // Sets the sign of the quantity. An empty field gives one unit: +1 in add mode, -1 in
        // subtract mode. A typed value is forced negative in subtract mode, so 5 becomes -5 and -5
        // stays -5. In add mode a typed negative stays negative.
        double quantity = 1;
        if(!isIn)
            quantity = -1;
        if(etQuantity.getText().toString().length() > 0) {
            try {
                quantity = Double.parseDouble(etQuantity.getText().toString());
            } catch(NumberFormatException e) {
                Toast.makeText(this, "Quantity Must Be a Number", Toast.LENGTH_LONG).show();
                Utils.MakeSound(this, R.raw.error);
                return;
            }
            if(!isIn) {
                if(quantity > 0)
                    quantity *= -1;
            }
        }
        // Catches a typed 0 or -0, since -0.0 == 0 holds; the default of one unit can never be
        // zero.
        if(quantity == 0) {
            Toast.makeText(this, "0 is illegal value", Toast.LENGTH_LONG).show();
            Utils.MakeSound(this, R.raw.error);
            return;
        }
        if(isByScanner) {
            // Looked up once; both the merge prompt and the subtract-mode check below use the
            // result.
            boolean isBarcodeExit;
            isBarcodeExit = itemsLogic.isBarcodeExit(etBarcode.getText().toString());
            // An in-scan of a known barcode asks before merging. Yes adds to the item row, the
            // product's stock and the transactions, as a new barcode does.
            if(isBarcodeExit && isIn) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Barcode Already Exist in Database");
                builder.setMessage("Do you want to add Quantity to exist item?");
                // The button handlers run after this method has returned, so the quantity is
                // copied into a final local; the barcode text and product are read again when Yes
                // is tapped.
                final double finalQuantity = quantity;
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The product and transaction are updated only when the item update
                        // reports at least one changed row, and this path does not call addItem.
                        if(itemsLogic.updateExistBarcode(etBarcode.getText().toString(),
                                finalQuantity) > 0) {
                            // Type IN is passed directly because this branch runs only in add
                            // mode.
                            productsLogic.updateProductQuantity(selectedProcuct, finalQuantity, "IN");
                            transactionsLogic.addTransaction(tvDate.getText().toString(),
                                    selectedProcuct.getId(), "IN", finalQuantity, "No Comment", "");
                            selectedProcuct = productsLogic.getProductObjectById(selectedProcuct.getId());
                            tvSelectedProductTotalInStock.setText("Total In Stock: " +
                                    nf.format(selectedProcuct.getTotalIn()));
                            if(closeAfterAdding) {
                                finish();
                                Toast.makeText(AddNewItemActivity.this, "Item Updated Successfully",
                                        Toast.LENGTH_LONG).show();
                                Utils.MakeSound(AddNewItemActivity.this, R.raw.sucess_1);
                            }
                            else {
                                etQuantity.setText("");
                                etBarcode.requestFocus();
                                Utils.SuccessMessageDialog(AddNewItemActivity.this, "Item Updated Successfully");
                                Utils.MakeSound(AddNewItemActivity.this, R.raw.sucess_1);
                            }
                        }
                    }
                });
                // No just dismisses; nothing is saved.
                builder.setNegativeButton("No", null);
                builder.setNeutralButton("More Info", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Item item = itemsLogic.getItemByBarcode(etBarcode.getText().toString());
                        if(item != null) {
                            new BarcodeItemDetails(AddNewItemActivity.this, item).showDialog();
                        }
                        else {
                            Utils.ShowErrorMessageDialog(AddNewItemActivity.this,
                                    "Error occur - item didn't found in local database :(");
                            Utils.MakeSound(AddNewItemActivity.this, R.raw.error);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                Utils.MakeSound(this, R.raw.alert);
                // Returns right after showing the dialog, so any save happens only in its Yes
                // handler.
                return;
            }
            // In subtract mode a scanned barcode must already be known; in add mode a new barcode
            // continues to the common save path.
            if(!isIn && !isBarcodeExit) {
                Toast.makeText(this, "Barcode is Not Exist in Database!",
                        Toast.LENGTH_SHORT).show();
                Utils.MakeSound(this, R.raw.error);
                return;
            }
        }
        if(!isIn) {
            // Stock check for subtract mode, e.g. 4 in stock and quantity -6 gives 6 > 4. When
            // scanning, the request still passes if the barcode's own item quantity covers it;
            // without scanning it is refused.
            double quantityInStock = selectedProcuct.getTotalIn();
            if(Math.abs(quantity) > quantityInStock) {
                if(isByScanner) {
                    Item item = itemsLogic.getItemByBarcode(etBarcode.getText().toString());
                    if(item.getQuantity() >= Math.abs(quantity)) {
                        //nothing here - the item row changes below anyway
                    }
                    else {
                        Utils.ShowErrorMessageDialog(this,"Quantity to substract cannot be bigger than quantity in stock! \n" +
                                "Quantity for barcode " + etBarcode.getText().toString() + " is: " +
                                nf.format(item.getQuantity()));
                        Utils.MakeSound(this, R.raw.error);
                        return;
                    }
                }
                else {
                    Utils.ShowErrorMessageDialog(this,"Quantity to substract cannot be bigger than quantity in stock! \n" +
                            "Quantity for product " + selectedProcuct.getName() + " is: " +
                            nf.format(quantityInStock));
                    return;
                }
            }
            // The sign is already negative from parsing; forcing it again keeps the rule whichever
            // path reached here.
            if(quantity > 0)
                quantity *= -1;
            // In scan mode the barcode's item row is changed by the negative quantity before the
            // product is updated.
            if(isByScanner)
                itemsLogic.updateExistBarcode(etBarcode.getText().toString(), quantity);
        }
        String transactionType;
        String agentName = "";
        // Subtract mode takes its type from the checked option; for an agent, the saved name is
        // the agent's id, not its display name.
        if(!isIn) {
            if(rbOutToClient.isChecked()) {
                transactionType = "OUT to Client";
            }
            else if(rbOutToAgent.isChecked()) {
                transactionType = "OUT to Agent";
                if(agent == null) {
                    agentName = "Unknown Agent";
                }
                else
                    agentName = agent.getId();
            }
            else {//IN
                transactionType = "IN";
            }
        }
        else
            transactionType = "IN";
        // Takes the signed quantity and the type string, so the same values reach the product
        // update and the transaction log.
        productsLogic.updateProductQuantity(selectedProcuct, quantity, transactionType);
        Toast.makeText(this, "Updated Successfully!", Toast.LENGTH_SHORT).show();
        // The product is read back, so the label and the next save follow what was saved.
        // Example: 10 in and quantity -3 shows 7.
        selectedProcuct = productsLogic.getProductObjectById(selectedProcuct.getId());
        tvSelectedProductTotalInStock.setText("Total In Stock: " +
                nf.format(selectedProcuct.getTotalIn()));
        Utils.MakeSound(this, R.raw.sucess_1);

        // Logged after the product update, using the reread product's id and the label text, so a
        // picked date applies to every save until it is changed.
        transactionsLogic.addTransaction(tvDate.getText().toString(),
                selectedProcuct.getId(),
                transactionType, quantity, "No Comment", agentName);

        // Runs in every mode, passing the barcode field's text even when that field is hidden.
        itemsLogic.addItem(etBarcode.getText().toString(), selectedProcuct.getId(), quantity);
        etQuantity.setText("");
        // Scan mode clears the barcode and refocuses it for the next scan, while the product stays
        // selected for repeated entries.
        if(isByScanner) {
            etBarcode.setText("");
            etBarcode.requestFocus();
            Utils.showKeyboard(this, etBarcode);
        }
        if(closeAfterAdding)
            finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's request code with RESULT_OK is handled, so a cancelled scan leaves
        // the field as it was. Concatenating with "" turns a null result into the text null.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            String barcode = data.getStringExtra("result");
            etBarcode.setText("" + barcode);
            etQuantity.requestFocus();
        }
    }
    /**
     * Callback from the agent picker; an agent named North with id 7 labels the option Out to
     * North (7), and saves store the id.
     */
    public void pasteSelectedAgent(Agent agent) {
        this.agent = agent;
        rbOutToAgent.setText("Out to " +
                agent.getName() + " (" + agent.getId() + ")");
    }
}

/*
 * Reads and writes the barcode items table through the inherited dal, mapping rows to Item
 * objects. The constructor opens the connection when dal reports it closed. Barcode lookups embed
 * the escaped barcode in a quoted WHERE literal. updateExistBarcode reads the stored quantity,
 * adds the given amount and writes the sum back. getAllItems returns at most 100 rows.
 */
package com.stock.easystockmanager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.stock.easystockmanager.objects.Item;

import java.util.ArrayList;

public class ItemsLogic extends BaseLogic {
    private Context context;

    public ItemsLogic(Context context){
        super(context);
        this.context=context;
        if(!dal.isOpen())
            open();
    }

    // Escape single quotes so a value can be placed inside a quoted SQL literal
    private static String escape(String value){
        return value==null?null:value.replace("'","''");
    }

    /**
     * Inserts a new row; for a barcode already stored, updateExistBarcode adds to its quantity
     * instead, and isBarcodeExit tells the two cases apart.
     */
    public long addItem(String barcode, String productId, double quantity){
        ContentValues cv=new ContentValues();
        cv.put(DB.Items.BARCODE,barcode);
        cv.put(DB.Items.PRODUCT_ID,productId);
        cv.put(DB.Items.QUANTITY,quantity);
        return dal.insert(DB.Items.TBL_NAME,cv);
    }

    /**
     * Runs one insert per item in list order and discards each return value.
     */
    public void addItems(ArrayList<Item> items){
        for(int i=0;i<items.size();i++){
            Item item = items.get(i);
            ContentValues cv=new ContentValues();
            cv.put(DB.Items.BARCODE,item.getBarcode());
            cv.put(DB.Items.PRODUCT_ID,item.getProductId());
            cv.put(DB.Items.QUANTITY,item.getQuantity());
            dal.insert(DB.Items.TBL_NAME,cv);
        }
    }

    /**
     * True when any row has this barcode.
     */
    public boolean isBarcodeExit(String barcode){
        String whereClause=DB.Items.BARCODE+"='"+escape(barcode)+"'";
        Cursor cursor = dal.getTable(DB.Items.TBL_NAME, DB.Items.COLUMNS,whereClause);
        if(cursor.moveToNext()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Adds to the stored quantity rather than replacing it, e.g. stored 3 plus 2 writes 5, and a
     * negative amount lowers it. Returns dal's update result, or -1 when the barcode has no row.
     */
    public long updateExistBarcode(String barcode,double quantity){
        String whereClause= DB.Items.BARCODE+"='"+escape(barcode)+"'";
        Cursor cursor=dal.getTable(DB.Items.TBL_NAME,DB.Items.COLUMNS,whereClause);
        if(cursor.moveToNext()){
            String productId=cursor.getString(cursor.getColumnIndex(DB.Items.PRODUCT_ID));
            double oldQuantity=cursor.getDouble(cursor.getColumnIndex(DB.Items.QUANTITY));
            Item item=new Item(barcode,productId,oldQuantity);
            ContentValues cv=new ContentValues();
            cv.put(DB.Items.QUANTITY,item.getQuantity()+quantity);
            String whereClause2=DB.Items.BARCODE+"='"+escape(item.getBarcode())+"'";
            // The read cursor is closed before the update runs.
            cursor.close();
            return dal.update(DB.Items.TBL_NAME,cv,whereClause2);
        }
        cursor.close();
        return -1;
    }

    public ArrayList<Item> getAllItems(){
        Cursor cursor=dal.getTable(DB.Items.TBL_NAME,DB.Items.COLUMNS);
        ArrayList<Item> itemArrayList=new ArrayList<>();
        // Countdown that caps how many rows are read.
        int total=100;
        while(cursor.moveToNext()) {
            // after about 100 rows, jump to the last row so the loop ends after reading it
            total--;
            // On the 100th pass total reaches 0 and the cursor jumps to the last row, so the next
            // moveToNext fails. A 250-row table therefore yields rows 1 to 99 plus row 250, while
            // tables of 100 rows or fewer are read whole.
            if(total<=0) cursor.moveToLast();
            String barcode = cursor.getString(cursor.getColumnIndex(DB.Items.BARCODE));
            String productId = cursor.getString(cursor.getColumnIndex(DB.Items.PRODUCT_ID));
            double quantity = cursor.getDouble(cursor.getColumnIndex(DB.Items.QUANTITY));
            Item item = new Item(barcode, productId, quantity);
            itemArrayList.add(item);
        }
        cursor.close();
        return itemArrayList;
    }

    /**
     * Returns null when the barcode is absent. The returned Item carries the barcode that was
     * passed in, not one read back from the row.
     */
    public Item getItemByBarcode(String barcode){
        String whereClause=DB.Items.BARCODE+"='"+escape(barcode)+"'";
        Cursor cursor=dal.getTable(DB.Items.TBL_NAME,DB.Items.COLUMNS,whereClause);
        if(cursor.moveToNext()){
            String productId=cursor.getString(cursor.getColumnIndex(DB.Items.PRODUCT_ID));
            double oldQuantity=cursor.getDouble(cursor.getColumnIndex(DB.Items.QUANTITY));
            Item item=new Item(barcode,productId,oldQuantity);
            cursor.close();
            return item;
        }
        cursor.close();
        return null;
    }

    public void delete(){
        // Passes no where clause, so the delete targets the whole items table.
        dal.delete(DB.Items.TBL_NAME,null);
    }

    public boolean exportToCSV(){
        // Hands the table name and column list to dal and returns dal's result as is.
        return  dal.exportToCSV(DB.Items.TBL_NAME,DB.Items.COLUMNS);
    }
}

/*
 * Wraps the Products table for the rest of the app: it inserts rows from loose values or Product
 * objects, reads rows back into Product objects, adjusts stock totals, updates, deletes and
 * exports. Every method works through the dal field from BaseLogic, which the constructor opens
 * when needed, so an instance is ready to use once built. The read methods walk a Cursor from
 * dal.getTable and close it before returning. Lookups by ID build a quoted where clause through
 * escape, while the low-stock queries compare TOTAL_IN against a threshold read from preferences
 * through the stored Context.
 */
package com.stock.easystockmanager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.stock.easystockmanager.Params;
import com.stock.easystockmanager.Utils;
import com.stock.easystockmanager.objects.Product;

import java.util.ArrayList;

public class ProductsLogic extends BaseLogic {


    /**
     * Kept so that the low-stock methods can read the threshold preference.
     */
    private Context context;

    public ProductsLogic(Context context) {
        super(context);
        this.context=context;
        // The open check runs before any method touches dal, so every later call can assume an
        // open connection.
        if(!dal.isOpen())
        open();
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts a row without any IMAGE value and returns whatever dal.insert reports for the new
     * row.
     */
    public long addProduct(String ID, String name, double BuyPrice,double SellPrice,String desc,double total_in,double total_out_client,double total_out_agent) {
        ContentValues values = new ContentValues();
        values.put("ID", ID);
        values.put("Name", name);
        values.put("BuyPrice", BuyPrice);
        values.put("SellPrice", SellPrice);
        values.put("DESC", desc);
        values.put("TOTAL_IN", total_in);
        values.put("TOTAL_OUT_CLIENT", total_out_client);
        values.put("TOTAL_OUT_AGENT", total_out_agent);
        return dal.insert("Products", values);
    }

    /**
     * Same insert as the overload above, but it also stores the image bytes in IMAGE.
     */
    public long addProduct(String ID, String name, double BuyPrice,double SellPrice,String desc,double total_in,double total_out_client,double total_out_agent,byte[] image) {
        ContentValues values = new ContentValues();
        values.put("ID", ID);
        values.put("Name", name);
        values.put("BuyPrice", BuyPrice);
        values.put("SellPrice", SellPrice);
        values.put("DESC", desc);
        values.put("TOTAL_IN", total_in);
        values.put("TOTAL_OUT_CLIENT", total_out_client);
        values.put("TOTAL_OUT_AGENT", total_out_agent);
        values.put("IMAGE", image);
        return dal.insert("Products", values);
    }

    /**
     * Inserts one row per list entry, in list order, with the same columns as the image overload
     * of addProduct. The insert results are discarded, so the caller cannot tell which rows went
     * in. An empty list inserts nothing.
     */
    public void addProducts(ArrayList<Product> pd) {
        for (int i = 0; i < pd.size(); i++) {
            Product product = pd.get(i);
            ContentValues values = new ContentValues();
            values.put("ID", product.getId());
            values.put("Name", product.getName());
            values.put("BuyPrice", product.getBuyPrice());
            values.put("SellPrice", product.getSellPrice());
            values.put("DESC", product.getDesc());
            values.put("TOTAL_IN", product.getTotalIn());
            values.put("TOTAL_OUT_CLIENT", product.getTotalOutClient());
            values.put("TOTAL_OUT_AGENT", product.getTotalOutAgent());
            values.put("IMAGE", product.getImage());
            dal.insert("Products", values);
        }
    }

    public ArrayList<Product> getAllProducts()
    {
        // There is no where clause here, so every product row is read.
        Cursor cursor = dal.getTable("Products", DB.Products.COLUMNS);
        ArrayList<Product> products=new ArrayList<>();
        // Each column is looked up by name rather than by position, so the order of
        // DB.Products.COLUMNS does not affect the mapping into Product.
        while (cursor.moveToNext())
        {
            String id=cursor.getString(cursor.getColumnIndex("ID"));
            String name=cursor.getString(cursor.getColumnIndex("Name"));
            double buyPrice=cursor.getDouble(cursor.getColumnIndex("BuyPrice"));
            double sellPrice=cursor.getDouble(cursor.getColumnIndex("SellPrice"));
            String desc=cursor.getString(cursor.getColumnIndex("DESC"));
            double totalin=cursor.getDouble(cursor.getColumnIndex("TOTAL_IN"));
            double totalout_client=cursor.getDouble(cursor.getColumnIndex("TOTAL_OUT_CLIENT"));
            double totalout_agent=cursor.getDouble(cursor.getColumnIndex("TOTAL_OUT_AGENT"));
            byte[] image=cursor.getBlob(cursor.getColumnIndex("IMAGE"));

            products.add(new Product(id,name,buyPrice,sellPrice,desc,totalin,totalout_client,totalout_agent,image));
        }
        cursor.close();

        return products;
    }

    /**
     * TOTAL_IN always gets quant added, whatever its sign. Only when quant is negative does one
     * out column also change, chosen by an exact match on transactionType. Any other type leaves
     * both out columns as they were. Example: with TotalIn 10, TotalOutClient 4, quant -3 and type
     * OUT to Client, TOTAL_IN becomes 7 and TOTAL_OUT_CLIENT becomes 1. The new values are
     * computed from the Product passed in, not re-read from the table.
     */
    public long updateProductQuantity(Product product,double quant,String transactionType)
    {

        ContentValues values = new ContentValues();
        values.put("TOTAL_IN", product.getTotalIn()+quant);
        if(quant<0)
        {
            //less than zero=> OUT process
            if(transactionType.equals("OUT to Client"))
                values.put("TOTAL_OUT_CLIENT", product.getTotalOutClient()+quant);
            else if(transactionType.equals("OUT to Agent"))
                values.put("TOTAL_OUT_AGENT", product.getTotalOutAgent()+quant);
        }

        // The product's ID is escaped and quoted, so the update touches only rows with exactly
        // that ID.
        String where="ID='"+escape(product.getId())+"'";

        return dal.update("Products",values,where);
    }

    public long getTotalProductsCount()
    {
        Cursor cursor = dal.getTable("Products", DB.Products.COLUMNS);
        // The count comes from the cursor size, so every row is queried just to be counted.
        long count=cursor.getCount();
        cursor.close();
        return count;
    }

    public long getLowStockCount()
    {
        // The threshold comes from preferences, falling back to Params.LOW_STOCK_DEF_VAL. Because
        // it is an int, it goes into the clause unquoted.
        int low_stock_num=Utils.GetPrefInt(context,Params.LOW_STOCK_NUMBER,Params.LOW_STOCK_DEF_VAL);
        // The bound is inclusive: with a threshold of 5, a product with TOTAL_IN 5 counts as low
        // and one with 6 does not. getLowStockProducts uses the same clause, so this count matches
        // the size of that list.
        Cursor cursor = dal.getTable("Products", DB.Products.COLUMNS,"TOTAL_IN<= "+low_stock_num);
        long count=cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<Product> getLowStockProducts()
    {
        // Uses the same threshold and clause as getLowStockCount, but turns each matching row into
        // a Product.
        int low_stock_num=Utils.GetPrefInt(context,Params.LOW_STOCK_NUMBER,Params.LOW_STOCK_DEF_VAL);
        Cursor cursor = dal.getTable("Products", DB.Products.COLUMNS,"TOTAL_IN<= "+low_stock_num);
        ArrayList<Product> products=new ArrayList<>();
        while (cursor.moveToNext())
        {
            String id=cursor.getString(cursor.getColumnIndex("ID"));
            String name=cursor.getString(cursor.getColumnIndex("Name"));
            double buyPrice=cursor.getDouble(cursor.getColumnIndex("BuyPrice"));
            double sellPrice=cursor.getDouble(cursor.getColumnIndex("SellPrice"));
            String desc=cursor.getString(cursor.getColumnIndex("DESC"));
            double totalin=cursor.getDouble(cursor.getColumnIndex("TOTAL_IN"));
            double totalout_client=cursor.getDouble(cursor.getColumnIndex("TOTAL_OUT_CLIENT"));
            double totalout_agent=cursor.getDouble(cursor.getColumnIndex("TOTAL_OUT_AGENT"));
            byte[] image=cursor.getBlob(cursor.getColumnIndex("IMAGE"));

            products.add(new Product(id,name,buyPrice,sellPrice,desc,totalin,totalout_client,totalout_agent,image));
        }
        cursor.close();

        return products;
    }


    public String getProductNameById(String id)
    {
        String where="ID='"+escape(id)+"'";
        Cursor cursor = dal.getTable("Products", DB.Products.COLUMNS,where);
        // Returned unchanged when no row has this ID.
        String name="Unknown";
        // The loop body runs at most once: it closes the cursor and returns the first matching
        // Name, so with duplicate IDs the caller gets whichever row the cursor yields first.
        while (cursor.moveToNext()) {
             name=cursor.getString(cursor.getColumnIndex("Name"));
             cursor.close();
             return name;
        }
        cursor.close();
        return name;
    }

    public Product getProductObjectById(String id)
    {
        String where="ID='"+escape(id)+"'";
        Cursor cursor = dal.getTable("Products", DB.Products.COLUMNS,where);
        // As in getProductNameById, only the first matching row is used. No match gives null, so
        // callers must check the result before using it.
        while (cursor.moveToNext()) {
            String prod_id=cursor.getString(cursor.getColumnIndex("ID"));
            String name=cursor.getString(cursor.getColumnIndex("Name"));
            double buyPrice=cursor.getDouble(cursor.getColumnIndex("BuyPrice"));
            double sellPrice=cursor.getDouble(cursor.getColumnIndex("SellPrice"));
            String desc=cursor.getString(cursor.getColumnIndex("DESC"));
            double totalin=cursor.getDouble(cursor.getColumnIndex("TOTAL_IN"));
            double totalout_client=cursor.getDouble(cursor.getColumnIndex("TOTAL_OUT_CLIENT"));
            double totalout_agent=cursor.getDouble(cursor.getColumnIndex("TOTAL_OUT_AGENT"));
            byte[] image=cursor.getBlob(cursor.getColumnIndex("IMAGE"));
            cursor.close();
            return new Product(prod_id,name,buyPrice,sellPrice,desc,totalin,totalout_client,totalout_agent,image);
        }
        cursor.close();
        return null;
    }

    public void deleteProductByID(String id)
    {
        // Removes every row with a matching ID; the Transactions table is not touched here.
        String where="ID='"+escape(id)+"'";
        dal.delete("Products",where);
    }

    /**
     * Writes the name, prices, description and image but leaves ID and the three totals as stored,
     * so stock counts survive an edit. It returns true only when dal.update reports exactly 1, so
     * either no match or more than one row with the same ID gives false.
     */
    public boolean UpdateProduct(Product product)
    {
        String where="ID='"+escape(product.getId())+"'";
        ContentValues values = new ContentValues();
        values.put("Name", product.getName());
        values.put("BuyPrice", product.getBuyPrice());
        values.put("SellPrice", product.getSellPrice());
        values.put("DESC", product.getDesc());
        values.put("IMAGE", product.getImage());
        return dal.update("Products",values,where)==1;
    }

    public void delete()
    {
        // A null where clause puts no ID filter on this delete.
        dal.delete("Products",null);
    }

    /**
     * Exports through dal with the same column list that the reads use.
     */
    public boolean exportToCSV(){return dal.exportToCSV("Products",DB.Products.COLUMNS); }
}

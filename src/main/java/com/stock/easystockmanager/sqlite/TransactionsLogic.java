/*
 * Wraps the Transactions table, where each row records a date, product ID, type, quantity, comment
 * and agent ID. Inserts take loose values or Transaction objects. Reads turn Cursor rows from
 * dal.getTable into Transaction objects and close the cursor before returning, with filters by
 * product, by agent or by a date range. Two of the readers cap their output at 100 rows by jumping
 * to the last row. Deletes match on ProductID or AGENT_ID, or run with no filter, and export goes
 * through dal; the constructor opens dal when it is not open, so methods can be called straight
 * after construction.
 */
package com.stock.easystockmanager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.stock.easystockmanager.objects.Transaction;

import java.util.ArrayList;

public class TransactionsLogic extends BaseLogic {

    private Context context;

    public TransactionsLogic(Context context) {
        super(context);
        this.context=context;
        if(!dal.isOpen())
        open();
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * No ID is put, so the row's ID is left to the table; the method returns whatever dal.insert
     * reports.
     */
    public long addTransaction(String date, String prodId, String type, double Quantity, String desc,String AgentId) {
        ContentValues values = new ContentValues();
        values.put("DATE", date);
        values.put("ProductID", prodId);
        values.put("Type", type);
        values.put("QUANTITY", Quantity);
        values.put("COMMENT", desc);
        values.put("AGENT_ID", AgentId);
        return dal.insert("Transactions", values);
    }

    /**
     * Does one separate insert per list entry, in order. The insert results are discarded, and an
     * empty list inserts nothing.
     */
    public void addTransactions(ArrayList<Transaction> transactionList) {
        for (int i = 0; i < transactionList.size(); i++) {
            Transaction transaction=transactionList.get(i);
            ContentValues values = new ContentValues();
            values.put("DATE", transaction.getDate());
            values.put("ProductID", transaction.getProductID());
            values.put("Type", transaction.getType());
            values.put("QUANTITY", transaction.getQuantity());
            values.put("COMMENT", transaction.getComment());
            values.put("AGENT_ID", transaction.getAgentID());
            dal.insert("Transactions", values);
        }
    }

    public ArrayList<Transaction> getAllTransactions(boolean returnLast)
    {
        Cursor cursor = dal.getTable("Transactions", DB.Transactions.COLUMNS);
        ArrayList<Transaction> transactions=new ArrayList<>();
        // Counts down once per row read and reaches 0 on the 100th iteration.
        int constN=100;
        while (cursor.moveToNext())
        {
            // once the limit is reached, jump to the last row, read it and stop
            --constN;
            // Trace with 250 rows and returnLast true: rows 1 to 99 are read normally, then the
            // 100th iteration moves to row 250 and reads it. The next moveToNext fails past the
            // end, so 100 entries come back. With returnLast false, or with at most 100 rows,
            // every row is returned.
            if(constN<=0&&returnLast)
                cursor.moveToLast();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String product_id = cursor.getString(cursor.getColumnIndex("ProductID"));
            String type = cursor.getString(cursor.getColumnIndex("Type"));
            double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTITY"));
            String comment = cursor.getString(cursor.getColumnIndex("COMMENT"));
            String agent=cursor.getString(cursor.getColumnIndex("AGENT_ID"));

            transactions.add(new Transaction(id, date, product_id, type, quantity, comment,agent));
        }
        cursor.close();

        return transactions;
    }

    public ArrayList<Transaction> getAllTransactionsByProductID(String ID)
    {
        // Matches on ProductID, with the value escaped and quoted.
        String where="ProductID='"+escape(ID)+"'";
        Cursor cursor = dal.getTable("Transactions", DB.Transactions.COLUMNS,where);
        ArrayList<Transaction> transactions=new ArrayList<>();
        int constN=100;
        while (cursor.moveToNext())
        {
            // once the limit is reached, jump to the last row, read it and stop
            --constN;
            // Unlike getAllTransactions there is no flag here: past 100 matches, this always
            // returns the first 99 matches plus the last one.
            if(constN<=0)
                cursor.moveToLast();
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String product_id = cursor.getString(cursor.getColumnIndex("ProductID"));
            String type = cursor.getString(cursor.getColumnIndex("Type"));
            double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTITY"));
            String comment = cursor.getString(cursor.getColumnIndex("COMMENT"));
            String agent=cursor.getString(cursor.getColumnIndex("AGENT_ID"));

            transactions.add(new Transaction(id, date, product_id, type, quantity, comment,agent));
        }
        cursor.close();

        return transactions;
    }

    public void deleteTransactionsById(String id)
    {
        // The id is matched against ProductID, not the transaction ID, so this removes every
        // transaction of that product.
        String where="ProductID='"+escape(id)+"'";
        dal.delete("Transactions",where);
    }

    /**
     * Both date strings must be non-null, since length() is called on each of them. A string of
     * length 0 or 1 counts as no bound, so a filled-in from date with an empty to date gives only
     * DATE >= from. A null productId means no product filter.
     */
    public ArrayList<Transaction> filterByDate(String productId,String date_from,String date_to)
    {
        String where_from=null,where_to=null,whereDate;
        if(date_from.length()>1)
            where_from="DATE >= '"+escape(date_from)+"'";
        if(date_to.length()>1)
            where_to="DATE <= '"+escape(date_to)+"'";
        // Both bounds join with AND, a single bound stands alone, and with neither bound whereDate
        // stays null.
        if(where_from!=null)
            if(where_to!=null)
                whereDate=where_from+" AND "+where_to;
            else
                whereDate=where_from;
        else
            whereDate=where_to;
        Cursor cursor;
        // With a product, its ID clause goes in front of any date clause. Without one, whereDate
        // is passed as is, which is null when no bound was given.
        if (productId!=null) {
            String where_id="ProductID='"+escape(productId)+"'";
            cursor = dal.getTable("Transactions", DB.Transactions.COLUMNS,whereDate!=null?where_id+" AND "+whereDate:where_id);
        }
        else
            cursor = dal.getTable("Transactions", DB.Transactions.COLUMNS,whereDate);


        ArrayList<Transaction> transactions=new ArrayList<>();
        // There is no 100-row cap here: every matching row is returned.
        while (cursor.moveToNext())
        {
            int id=cursor.getInt(cursor.getColumnIndex("ID"));
            String date=cursor.getString(cursor.getColumnIndex("DATE"));
            String product_id=cursor.getString(cursor.getColumnIndex("ProductID"));
            String type=cursor.getString(cursor.getColumnIndex("Type"));
            double quantity=cursor.getDouble(cursor.getColumnIndex("QUANTITY"));
            String comment=cursor.getString(cursor.getColumnIndex("COMMENT"));
            String agent=cursor.getString(cursor.getColumnIndex("AGENT_ID"));

            transactions.add(new Transaction(id,date,product_id,type,quantity,comment,agent));

        }
        cursor.close();

        return transactions;
    }

    public ArrayList<Transaction> getAllTransactionsByAgentID(String ID)
    {
        // Matches AGENT_ID exactly, and every matching row is read with no cap.
        String where="AGENT_ID='"+escape(ID)+"'";
        Cursor cursor = dal.getTable("Transactions", DB.Transactions.COLUMNS,where);
        ArrayList<Transaction> transactions=new ArrayList<>();

        while (cursor.moveToNext())
        {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String product_id = cursor.getString(cursor.getColumnIndex("ProductID"));
                String type = cursor.getString(cursor.getColumnIndex("Type"));
                double quantity = cursor.getDouble(cursor.getColumnIndex("QUANTITY"));
                String comment = cursor.getString(cursor.getColumnIndex("COMMENT"));
                String agent=cursor.getString(cursor.getColumnIndex("AGENT_ID"));

                transactions.add(new Transaction(id, date, product_id, type, quantity, comment,agent));

        }
        cursor.close();

        return transactions;
    }

    public void deleteTransactionsByAgentId(String agentId)
    {
        // Removes every transaction with this agent ID, whatever its product.
        String where="AGENT_ID='"+escape(agentId)+"'";
        dal.delete("Transactions",where);
    }

    public void delete()
    {
        // A null where clause puts no filter on this delete.
        dal.delete("Transactions",null);
    }

    /**
     * Exports with the same column list that the reads use.
     */
    public boolean exportToCSV(){return dal.exportToCSV("Transactions",DB.Transactions.COLUMNS); }

}

package com.stock.easystockmanager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Data access layer: opens the database described in DB and runs the *Logic classes' queries.
 */
public class DAL extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public DAL(Context context){
        super(context,DB.DB_NAME,null,DB.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL(DB.Products.CREATION_STATEMENT);
        db.execSQL(DB.Agents.CREATION_STATEMENT);
        db.execSQL(DB.Transactions.CREATION_STATEMENT);
        db.execSQL(DB.Items.CREATION_STATEMENT);
    }

    // A new VERSION drops the tables and creates them again, so their data is lost.
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
        db.execSQL("DROP TABLE IF EXISTS "+DB.Products.TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+DB.Agents.TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+DB.Transactions.TBL_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+DB.Items.TBL_NAME);
        onCreate(db);
    }

    public void open(){
        db=getWritableDatabase();
    }

    public boolean isOpen(){
        return db!=null&&db.isOpen();
    }

    /**
     * Returns the new row id, or -1 when the row was not inserted (a key that already exists).
     */
    public long insert(String table,ContentValues values){
        return db.insert(table,null,values);
    }

    public Cursor getTable(String table,String[] columns){
        return getTable(table,columns,null);
    }

    public Cursor getTable(String table,String[] columns,String where){
        return db.query(table,columns,where,null,null,null,null);
    }

    public int update(String table,ContentValues values,String where){
        return db.update(table,values,where,null);
    }

    public int delete(String table,String where){
        return db.delete(table,where,null);
    }

    /**
     * Writes the table, with a header row of its column names, to TABLE.csv in the folder
     * "Easy Stock Manager Backup" on external storage. Images are written as [image].
     */
    public boolean exportToCSV(String table,String[] columns){
        File folder=new File(Environment.getExternalStorageDirectory(),"Easy Stock Manager Backup");
        folder.mkdirs();
        Cursor cursor=getTable(table,columns);
        try(FileWriter writer=new FileWriter(new File(folder,table+".csv"))){
            writer.write(TextUtils.join(",",columns)+"\n");
            while(cursor.moveToNext()){
                for(int i=0;i<columns.length;i++){
                    String value;
                    if(cursor.getType(i)==Cursor.FIELD_TYPE_BLOB)
                        value="[image]";
                    else
                        value=cursor.isNull(i)?"":cursor.getString(i);
                    // CSV quoting: a field with a comma, quote or line break goes in double quotes
                    if(value.matches("(?s).*[,\"\n\r].*"))
                        value="\""+value.replace("\"","\"\"")+"\"";
                    writer.write((i>0?",":"")+value);
                }
                writer.write("\n");
            }
            return true;
        }catch(IOException e){
            return false;
        }finally{
            cursor.close();
        }
    }
}

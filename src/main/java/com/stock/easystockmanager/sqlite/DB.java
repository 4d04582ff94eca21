/*
 * Defines the SQLite schema as constants: the database file name and version, and for each of four
 * tables its name, its column names, a CREATE TABLE statement and a COLUMNS array used for
 * queries. Each statement and array is built from the same column constants, so changing one
 * constant changes both. The logic classes use these constants rather than literal names.
 */
package com.stock.easystockmanager.sqlite;

public class DB {
    /*
    This's the version of the database,
    if you update the structure of the database do not forget to increase this value by 1.
     */
    public static final int VERSION=29;

    // Database name
    public static final String DB_NAME="stock_manager.db";

    //Products table attributes...
    public static class Products{
        public static final String TBL_NAME ="Products";
        public static final String IMAGE ="IMAGE";
        public static final String ID ="ID";
        public static final String NAME ="Name";
        public static final String BUY_PRICE ="BuyPrice";
        public static final String SELL_PRICE ="SellPrice";
        public static final String DESC ="DESC";
        public static final String TOTAL_IN ="TOTAL_IN";
        public static final String TOTAL_OUT_CLIENT ="TOTAL_OUT_CLIENT";
        public static final String TOTAL_OUT_AGENT ="TOTAL_OUT_AGENT";
        /**
         * Products are keyed by a caller-supplied TEXT id. Prices and the three running totals are
         * NUMERIC, and the image is a BLOB stored last, in the same order that COLUMNS lists the
         * columns.
         */
        public static final String CREATION_STATEMENT="CREATE TABLE "+TBL_NAME+"("+ID +" TEXT PRIMARY KEY,"+NAME +" TEXT,"+BUY_PRICE +" NUMERIC,"+SELL_PRICE +" NUMERIC,"
                +DESC +" TEXT,"+TOTAL_IN +" NUMERIC,"+TOTAL_OUT_CLIENT +" NUMERIC,"+TOTAL_OUT_AGENT +" NUMERIC,"+IMAGE +" BLOB)";
        public static String[] COLUMNS=new String[]{ID,NAME,BUY_PRICE,SELL_PRICE,DESC,TOTAL_IN,TOTAL_OUT_CLIENT,TOTAL_OUT_AGENT,IMAGE};
    }

    //Agent table attributes.
    public static class Agents{

        public static final String TBL_NAME= "Agents";
        public static final String ID= "ID";
        public static final String NAME= "NAME";
        public static final String PHONE_NUMBER= "PHONE_NUMBER";
        public static final String ADDRESS= "ADDRESS";
        public static final String COMMENT= "COMMENT";
        /**
         * Every agent column, the id included, is TEXT.
         */
        public static final String CREATION_STATEMENT="CREATE TABLE "+TBL_NAME+"("+ID+" TEXT PRIMARY KEY,"+NAME+" TEXT,"+PHONE_NUMBER+" TEXT,"
                +ADDRESS+" TEXT,"+COMMENT+" TEXT)";
        public static String[] COLUMNS=new String[]{ID,NAME,PHONE_NUMBER,ADDRESS,COMMENT};
    }

    //Transactions table attributes.
    public static class Transactions{
        public static final String TBL_NAME= "Transactions";
        public static final String ID= "ID";
        public static final String DATE= "DATE";
        public static final String PRODUCT_ID= "ProductID";
        public static final String AGENT_ID= "AGENT_ID";
        public static final String TYPE= "Type";
        public static final String QUANTITY= "QUANTITY";
        public static final String COMMENT= "COMMENT";
        /**
         * ID is an autoincrementing integer, unlike the text keys of the other tables. AGENT_ID is
         * declared last in the table even though its constant is defined before TYPE.
         */
        public static final String CREATION_STATEMENT="CREATE TABLE "+TBL_NAME+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+DATE+" TEXT,"+PRODUCT_ID+" TEXT,"
                +TYPE+" TEXT,"+QUANTITY+" NUMERIC,"+COMMENT+" TEXT,"+AGENT_ID+" TEXT)";
        /**
         * This order matches the Transaction constructor's parameters.
         */
        public static String[] COLUMNS=new String[]{ID,DATE,PRODUCT_ID,TYPE,QUANTITY,COMMENT,AGENT_ID};
    }

    //Items table attributes
    public static class Items{
        public static final String TBL_NAME= "Items";
        public static final String BARCODE= "BARCODE";
        public static final String PRODUCT_ID= "PRODUCT_ID";
        public static final String QUANTITY= "QUANTITY";
        /**
         * The barcode itself is the key, so each barcode has at most one row linking it to a
         * product id and a quantity.
         */
        public static final String CREATION_STATEMENT="CREATE TABLE "+TBL_NAME+"("+BARCODE+" TEXT PRIMARY KEY,"+PRODUCT_ID+" TEXT,"
                +QUANTITY+" NUMERIC)";
        public static String[] COLUMNS=new String[]{BARCODE,PRODUCT_ID,QUANTITY};
    }
}

/*
 * Shared constants: image request codes, preference keys with their stored int codes, intent extra
 * keys, and the transaction type strings.
 */
package com.stock.easystockmanager;

import android.net.Uri;

public class Params {

    public static final int CAMERA_PIC_REQUEST = 1;
    /**
     * Static and not final, so one value is shared across the whole process until it is
     * reassigned.
     */
    public static Uri URI_FROM_CAMERA_PIC_REQ;
    public static final int GALLERY_PIC_REQUEST = 2;

    // Scanner Or Manually SharedPref
    public static final int ADD_BY_ASK_CODE = 0;
    public static final int ADD_BY_MANUALLY_CODE = 1;
    public static final int ADD_BY_SCANNER_CODE = 2;
    /**
     * Preference key read by MainActivity.in_onClick; its stored int is one of the three ADD
     * codes, with ask as the default.
     */
    public static String ADD_QTY_BY = "ADD_QTY_BY";

    // By Asking, Manually or via Scanner
    public static final int SUBTRACT_BY_ASK_CODE = 0;
    public static final int SUBTRACT_BY_MANUALLY_CODE = 1;
    public static final int SUBTRACT_BY_SCANNER_CODE = 2;
    /**
     * Preference key read by MainActivity.out_onClick, holding one of the three SUBTRACT codes.
     */
    public static String SUBTRACT_QTY_BY = "SUBTRACT_QTY_BY";
    public static int LOW_STOCK_DEF_VAL = 5;

    public static final String BY_SCANNER = "BY_SCANNER";
    public static final String MANUALLY = "MANUALLY";
    public static final String TYPE_IN = "IN";
    public static final String TYPE_OUT = "OUT";
    public static final String TYPE_OUT_TO_CLIENT = "OUT to Client";
    public static final String TYPE_OUT_TO_AGENT = "OUT to Agent";
    public static final String IS_IN = "IS_IN";
    public static final String IS_LOW_STOCK = "IS_LOW_STOCK";

    public static final String PRODUCT_OBJ = "PRODUCT_OBJ";
    public static final String LOAD_ALL_TRANSACTIONS = "OUT to LOAD_ALL_TRANSACTIONS";
    public static String LOW_STOCK_NUMBER = "LOW_STOCK_NUMBER";


}

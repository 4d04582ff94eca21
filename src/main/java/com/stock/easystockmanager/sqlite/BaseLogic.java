package com.stock.easystockmanager.sqlite;

import android.content.Context;

/**
 * Base of the *Logic classes: each one holds its own connection to the app's database.
 */
public class BaseLogic {
    protected DAL dal;

    public BaseLogic(Context context){
        dal=new DAL(context);
    }

    public void open(){
        dal.open();
    }

    public void close(){
        dal.close();
    }
}

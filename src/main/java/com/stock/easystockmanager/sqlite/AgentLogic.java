/*
 * Reads and writes the agents table through the inherited dal, converting between rows and Agent
 * objects. The constructor opens the connection when dal reports it closed, so every method can
 * use dal directly. Lookups, updates and deletes by id build their WHERE clause as a quoted
 * literal with the id passed through escape. Inserts and updates send their values through
 * ContentValues. The table and column names all come from DB.Agents.
 */
package com.stock.easystockmanager.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.stock.easystockmanager.objects.Agent;

import java.util.ArrayList;

public class AgentLogic extends BaseLogic {
    private Context context;

    public AgentLogic(Context context){
        super(context);
        this.context=context;
        // Opens only when dal reports the connection closed.
        if(!dal.isOpen())open();
    }

    // Escape single quotes so a value can be placed inside a quoted SQL literal
    private static String escape(String value){
        // For example O'Neil becomes O''Neil; null passes through unchanged and then concatenates
        // into the clause as the text null.
        return value==null?null:value.replace("'","''");
    }

    /**
     * The id comes from the caller, since the agents ID column is a TEXT primary key and is not
     * generated.
     */
    public long addAgent(String agentID, String name, String phoneNumber, String address, String comment){
        ContentValues cv=new ContentValues();
        cv.put(DB.Agents.ID,agentID);
        cv.put(DB.Agents.NAME,name);
        cv.put(DB.Agents.PHONE_NUMBER,phoneNumber);
        cv.put(DB.Agents.ADDRESS,address);
        cv.put(DB.Agents.COMMENT,comment);
        return dal.insert(DB.Agents.TBL_NAME,cv);
    }

    /**
     * Inserts one row per agent in list order and ignores each insert's return value, so the
     * caller gets no per-row result.
     */
    public void addAgents(ArrayList<Agent> agents){
        for(int i=0;i<agents.size();i++){
            Agent agent = agents.get(i);
            ContentValues cv=new ContentValues();
            cv.put(DB.Agents.ID,agent.getId());
            cv.put(DB.Agents.NAME,agent.getName());
            cv.put(DB.Agents.PHONE_NUMBER,agent.getPhoneNumber());
            cv.put(DB.Agents.ADDRESS,agent.getAddress());
            cv.put(DB.Agents.COMMENT,agent.getComment());
            dal.insert(DB.Agents.TBL_NAME,cv);
        }
    }

    public ArrayList<Agent> getAllAgents(){
        // Columns are read by name rather than position; an empty table yields an empty list.
        Cursor cursor=dal.getTable(DB.Agents.TBL_NAME,DB.Agents.COLUMNS);
        ArrayList<Agent> agentArrayList=new ArrayList<>();
        while(cursor.moveToNext()){
            String agentID=cursor.getString(cursor.getColumnIndex(DB.Agents.ID));
            String name=cursor.getString(cursor.getColumnIndex(DB.Agents.NAME));
            String phoneNumber=cursor.getString(cursor.getColumnIndex(DB.Agents.PHONE_NUMBER));
            String address=cursor.getString(cursor.getColumnIndex(DB.Agents.ADDRESS));
            String comment=cursor.getString(cursor.getColumnIndex(DB.Agents.COMMENT));
            Agent agent=new Agent(agentID,name,phoneNumber,address,comment);
            agentArrayList.add(agent);
        }
        cursor.close();
        return agentArrayList;
    }

    /**
     * Counts by loading every row into a cursor and reading the cursor's size.
     */
    public long getTotalAgentsCount(){
        Cursor cursor=dal.getTable(DB.Agents.TBL_NAME,DB.Agents.COLUMNS);
        long count=cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Reads only the first matching row; an id with no row yields the text Unknown rather than
     * null.
     */
    public String getAgentNameByID(String id){
        Cursor cursor=dal.getTable(DB.Agents.TBL_NAME,DB.Agents.COLUMNS,DB.Agents.ID+"='"+escape(id)+"'");
        if(cursor.moveToNext()){
            String name=cursor.getString(cursor.getColumnIndex(DB.Agents.NAME));
            cursor.close();
            return name;
        }
        cursor.close();
        return "Unknown";
    }

    /**
     * Same lookup as getAgentNameByID, but builds the whole Agent, and returns null when no row
     * matches.
     */
    public Agent getAgentObjectById(String id){
        Cursor cursor=dal.getTable(DB.Agents.TBL_NAME,DB.Agents.COLUMNS,DB.Agents.ID+"='"+escape(id)+"'");
        if(cursor.moveToNext()){
            String agentID = cursor.getString(cursor.getColumnIndex(DB.Agents.ID));
            String name = cursor.getString(cursor.getColumnIndex(DB.Agents.NAME));
            String phoneNumber = cursor.getString(cursor.getColumnIndex(DB.Agents.PHONE_NUMBER));
            String address = cursor.getString(cursor.getColumnIndex(DB.Agents.ADDRESS));
            String comment = cursor.getString(cursor.getColumnIndex(DB.Agents.COMMENT));
            Agent agent= new Agent(agentID,name,phoneNumber,address,comment);
            cursor.close();
            return agent;
        }
        cursor.close();
        return null;
    }

    public boolean deleteAgentByID(String id){
        long result=dal.delete(DB.Agents.TBL_NAME,DB.Agents.ID+"='"+escape(id)+"'");
        // True when at least one row was removed.
        return (result>0)?true:false;
    }

    public boolean updateAgent(Agent agent){
        // The id only selects the row and is not among the values written.
        String whereClause= DB.Agents.ID+"='"+escape(agent.getId())+"'";
        ContentValues cv=new ContentValues();
        cv.put(DB.Agents.NAME,agent.getName());
        cv.put(DB.Agents.PHONE_NUMBER,agent.getPhoneNumber());
        cv.put(DB.Agents.ADDRESS,agent.getAddress());
        cv.put(DB.Agents.COMMENT,agent.getComment());
       // True only when exactly one row changed, so an unknown id gives false.
       return (dal.update(DB.Agents.TBL_NAME,cv,whereClause)==1)?true:false;
    }

    public void delete(){
        // Passes no where clause, so the delete targets the whole agents table.
        dal.delete(DB.Agents.TBL_NAME,null);
    }

    public boolean exportToCSV(){
      // Hands the table name and column list to dal and returns dal's result as is.
      return  dal.exportToCSV(DB.Agents.TBL_NAME,DB.Agents.COLUMNS);
    }

}

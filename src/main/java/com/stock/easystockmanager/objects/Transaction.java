/*
 * Carries one transaction row, with its numeric id, date, product id, type, quantity, comment and
 * agent id, each kept exactly as given and exposed through plain accessors.
 */
package com.stock.easystockmanager.objects;

public class Transaction {

    private int id;
    private String date,productID,type,comment,agentID;
    private double quantity;
    /**
     * Parameter order follows DB.Transactions.COLUMNS: id, date, product id, type, quantity,
     * comment, then agent id.
     */
    public Transaction(int id ,String date,String productID,String type,double quantity,String comment,String agentID){
        this.id=id;
        this.date=date;
        this.productID=productID;
        this.type=type;
        this.quantity=quantity;
        this.comment=comment;
        this.agentID=agentID;
    }

    public void setId(int id){
        this.id=id;
    }

    public void setDate(String date){
        this.date=date;
    }

    public void setProductID(String productID){
        this.productID=productID;
    }

    public void setAgentID(String agentID){this.agentID=agentID;}

    public void setType(String type){
        this.type=type;
    }

    public void setQuantity(double quantity){
        this.quantity=quantity;
    }

    public void setComment(String comment){
        this.comment=comment;
    }

    public int getId(){
        return id;
    }

    public String getDate(){
        return date;
    }

    public String getProductID(){
        return productID;
    }

    public String getType(){
        return type;
    }

    public double getQuantity(){
        return quantity;
    }

    public String getComment(){
        return comment;
    }

    public String getAgentID(){
        return agentID;
    }
    @Override
    public String toString(){
        // Describes the row by product id, quantity and type only, with fixed placeholder text
        // where a product name would be.
        return "productName Not Here..("+productID+") Qty: "+quantity+",TYPE: "+type;
    }
}

/*
 * Holds one barcode entry: the barcode, the product id it maps to and a quantity, with plain
 * getters and setters.
 */
package com.stock.easystockmanager.objects;

public class Item {

    private String productId;
    private String barcode;
    private double quantity;

    /**
     * The arguments come barcode first, then product id, which is the reverse of the field
     * declaration order.
     */
    public Item(String barcode,String productId,double quantity){
        this.barcode=barcode;
        this.productId=productId;
        this.quantity=quantity;
    }

    public double getQuantity(){
        return quantity;
    }

    public String getBarcode(){
        return barcode;
    }

    public String getProductId(){
        return productId;
    }

    public void setBarcode(String barcode){
        this.barcode=barcode;
    }

    public void setProductId(String productId){
        this.productId=productId;
    }

    public void setQuantity(double quantity){
        this.quantity=quantity;
    }
}

/*
 * Holds a product's text fields, prices, stock totals and image bytes, and carries it between
 * screens as a Parcelable. writeToParcel and the Parcel constructor must use the same field order,
 * since a Parcel has no field names: id, name, buyPrice, sellPrice, desc, totalIn, totalOutClient,
 * totalOutAgent, image. CREATOR rebuilds the object through that constructor. Name, prices,
 * description and image can be changed in place, while id and the totals stay as constructed.
 */
package com.stock.easystockmanager.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product row. Parcelable, so a screen can hand it to AddNewItemActivity in an intent.
 */
public class Product implements Parcelable {

    private String id,name,desc;
    private double buyPrice,sellPrice,totalIn,totalOutClient,totalOutAgent;
    private byte[] image;

    public Product(String id,String name,double buyPrice,double sellPrice,String desc,double totalIn,double totalOutClient,double totalOutAgent,byte[] image){
        this.id=id;
        this.name=name;
        this.buyPrice=buyPrice;
        this.sellPrice=sellPrice;
        this.desc=desc;
        this.totalIn=totalIn;
        this.totalOutClient=totalOutClient;
        this.totalOutAgent=totalOutAgent;
        this.image=image;
    }

    protected Product(Parcel in){
        // Reads in exactly the order writeToParcel writes; swapping two doubles there would
        // silently swap the values here rather than fail.
        this(in.readString(),in.readString(),in.readDouble(),in.readDouble(),in.readString(),
                in.readDouble(),in.readDouble(),in.readDouble(),in.createByteArray());
    }

    public static final Creator<Product> CREATOR=new Creator<Product>(){
        @Override
        public Product createFromParcel(Parcel in){
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size){
            return new Product[size];
        }
    };

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(buyPrice);
        dest.writeDouble(sellPrice);
        dest.writeString(desc);
        dest.writeDouble(totalIn);
        dest.writeDouble(totalOutClient);
        dest.writeDouble(totalOutAgent);
        // A null image is written as a null array, which createByteArray reads back as null.
        dest.writeByteArray(image);
    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public double getBuyPrice(){
        return buyPrice;
    }

    public double getSellPrice(){
        return sellPrice;
    }

    public String getDesc(){
        return desc;
    }

    public double getTotalIn(){
        return totalIn;
    }

    public double getTotalOutClient(){
        return totalOutClient;
    }

    public double getTotalOutAgent(){
        return totalOutAgent;
    }

    /**
     * Both out totals together, to clients and to agents.
     */
    public double getTotalOut(){
        // Out totals are kept negative, as AddNewItemTest shows, so -5 out to clients and -1 to
        // agents gives -6.
        return totalOutClient+totalOutAgent;
    }

    public byte[] getImage(){
        return image;
    }

    public void setName(String name){
        this.name=name;
    }

    public void setBuyPrice(double buyPrice){
        this.buyPrice=buyPrice;
    }

    public void setSellPrice(double sellPrice){
        this.sellPrice=sellPrice;
    }

    public void setDesc(String desc){
        this.desc=desc;
    }

    public void setImage(byte[] image){
        this.image=image;
    }
}

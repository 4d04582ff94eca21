/*
 * Holds one agent's id, name, phone number, address and comment as strings, set once in the
 * constructor and read through getters. No field can change after construction.
 */
package com.stock.easystockmanager.objects;

public class Agent {

    private String id,name,phoneNumber,address,comment;

    public Agent(String id,String name,String phoneNumber,String address,String comment){
        this.id=id;
        this.name=name;
        this.phoneNumber=phoneNumber;
        this.address=address;
        this.comment=comment;
    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public String getAddress(){
        return address;
    }

    public String getComment(){
        return comment;
    }
}

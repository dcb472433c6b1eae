/*
 * Holds an order's pay_id, amount, title, desc and gateway as strings. title and desc have setters
 * only, so readers of this class get just pay_id, amount and gateway.
 */
package com.lorvonia.cardforsik.model;

/**
 * An order a web page asks the app to pay, as the order lookup by prepay id returns it.
 */
public class OrderInfo {

    private String pay_id;
    /**
     * A string; nothing here converts it to a number or checks it.
     */
    private String amount;
    private String title;
    private String desc;
    /**
     * gateway is kept as the string received.
     */
    private String gateway;

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}

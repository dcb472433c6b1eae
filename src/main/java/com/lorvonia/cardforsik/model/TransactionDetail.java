/*
 * Plain holder of four string fields for one transaction. TranscardDetailAdapter reads these
 * fields to fill its type, amount, order-number and time views, with no formatting in this class.
 */
package com.lorvonia.cardforsik.model;

public class TransactionDetail {
    private String type;
    private String amount;
    private String orderNo;
    private String time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;

    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}

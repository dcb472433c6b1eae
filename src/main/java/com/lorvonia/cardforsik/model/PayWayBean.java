/*
 * Pairs a display name with a payment id. The name has no getter and is read back only through
 * toString, whose label reads TkPayWayBean.
 */
package com.lorvonia.cardforsik.model;

public class PayWayBean {
    private String name;
    private String payId;

    public void setName(String name) {
        this.name = name;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    @Override
    public String toString() {
        return "TkPayWayBean{" +
                "name='" + name + '\'' +
                ", payId='" + payId + '\'' +
                '}';
    }
}

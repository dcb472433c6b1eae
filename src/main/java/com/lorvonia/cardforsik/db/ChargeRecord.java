/*
 * Carries the fields of one recharge request as strings, filled through the setters and printed by
 * toString. Because it is Serializable, it can be put into an Intent or Bundle extra whole.
 */
package com.lorvonia.cardforsik.db;

import java.io.Serializable;

/**
 * 描述: 一代卡补充值请求的数据 (a row of table resetrequestfist)
 */
public class ChargeRecord implements Serializable {
    private String phone;
    private String type;
    private String charge_id;
    private String card_no;
    private String balance;
    private String amount;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCharge_id() {
        return charge_id;
    }

    public void setCharge_id(String charge_id) {
        this.charge_id = charge_id;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Prints every field and shows "null" for any field that was never set, so a partly filled
        // record can be told apart in the log.
        return "ChargeRecord{" +
                "phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", charge_id='" + charge_id + '\'' +
                ", card_no='" + card_no + '\'' +
                ", balance='" + balance + '\'' +
                ", amount='" + amount + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}

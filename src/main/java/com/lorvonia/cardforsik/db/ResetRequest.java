/*
 * Holds one reset-request record as plain strings, with the same thirteen fields as the
 * resetrequest table in OfflineDbHelper, so each field lines up with one column. Serializable lets
 * it be passed whole in an Intent extra or a Bundle. No accessor validates or converts; nulls and
 * empty strings are stored as given.
 */
package com.lorvonia.cardforsik.db;

import java.io.Serializable;

/**
 * 描述: 请求的数据
 */
public class ResetRequest implements Serializable {
    /**
     * phone and card_no are what queryResetRequest filters on: phone with LIKE, card_no by exact
     * equality.
     */
    private String phone;
    private String type;
    /**
     * charge_id identifies the request for deleteRecord, which removes rows by this value.
     */
    private String charge_id;
    private String card_no;
    private String card_type;
    private String issue_code;
    private String city_code;
    /**
     * Kept as text, like its column, so any arithmetic on it needs parsing by the caller.
     */
    private String card_balance;
    private String card_deal_no;
    private String key_ver;
    private String alg;
    /**
     * card_random and mac1 are columns that only resetrequest has; the commit record carries tac,
     * write_card_status and transaction fields instead.
     */
    private String card_random;
    private String mac1;

    public String getPhone() {
        return phone;
    }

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

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getIssue_code() {
        return issue_code;
    }

    public void setIssue_code(String issue_code) {
        this.issue_code = issue_code;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCard_balance() {
        return card_balance;
    }

    public void setCard_balance(String card_balance) {
        this.card_balance = card_balance;
    }

    public String getCard_deal_no() {
        return card_deal_no;
    }

    public void setCard_deal_no(String card_deal_no) {
        this.card_deal_no = card_deal_no;
    }

    public String getKey_ver() {
        return key_ver;
    }

    public void setKey_ver(String key_ver) {
        this.key_ver = key_ver;
    }

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public String getCard_random() {
        return card_random;
    }

    public void setCard_random(String card_random) {
        this.card_random = card_random;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    /**
     * The output is labeled PayBeanTest and lists fields in declaration order; a null field prints
     * as 'null', so an unset mac1 shows mac1='null'.
     */
    @Override
    public String toString() {
        return "PayBeanTest{" +
                "phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", charge_id='" + charge_id + '\'' +
                ", card_no='" + card_no + '\'' +
                ", card_type='" + card_type + '\'' +
                ", issue_code='" + issue_code + '\'' +
                ", city_code='" + city_code + '\'' +
                ", card_balance='" + card_balance + '\'' +
                ", card_deal_no='" + card_deal_no + '\'' +
                ", key_ver='" + key_ver + '\'' +
                ", alg='" + alg + '\'' +
                ", card_random='" + card_random + '\'' +
                ", mac1='" + mac1 + '\'' +
                '}';
    }
}

/*
 * Holds one payment-commit record as plain strings, with the same fields as the columns of the
 * resetcommit table in OfflineDbHelper, so each field lines up with one column. Being
 * Serializable, it can be passed whole as an Intent extra or in a Bundle. The accessors do no
 * checks, so any field may be null or empty.
 */
package com.lorvonia.cardforsik.db;

import java.io.Serializable;

/**
 * 描述: 付款
 */
public class ResetCommit implements Serializable {
    /**
     * phone and card_no are the two lookup keys of queryResetCommit: phone is matched by LIKE and
     * card_no exactly.
     */
    private String phone;
    private String type;
    /**
     * charge_id is the value deleteRecord matches when a stored row is removed.
     */
    private String charge_id;
    private String card_no;
    private String card_type;
    private String issue_code;
    private String city_code;
    private String key_ver;
    private String tac;
    private String write_card_status;
    /**
     * The transaction date-time is kept as an unparsed string in whatever format the caller sets.
     */
    private String term_trans_no;
    private String trans_date_time;
    /**
     * The balance is kept as a string, so no numeric parsing or range check happens here.
     */
    private String card_balance;
    private String card_deal_no;
    private String alg;
    public String getPhone() {
        return phone;
    }

    /**
     * Setters store the value as given; a null is accepted and later shows as null in toString,
     * and as a NULL column if put into a row.
     */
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

    public String getKey_ver() {
        return key_ver;
    }

    public void setKey_ver(String key_ver) {
        this.key_ver = key_ver;
    }

    public String getTac() {
        return tac;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public String getWrite_card_status() {
        return write_card_status;
    }

    public void setWrite_card_status(String write_card_status) {
        this.write_card_status = write_card_status;
    }

    public String getTerm_trans_no() {
        return term_trans_no;
    }

    public void setTerm_trans_no(String term_trans_no) {
        this.term_trans_no = term_trans_no;
    }

    public String getTrans_date_time() {
        return trans_date_time;
    }

    public void setTrans_date_time(String trans_date_time) {
        this.trans_date_time = trans_date_time;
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

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    /**
     * The output is labeled PaybeanCommit and lists card_balance third rather than in field order;
     * null fields print as the word null inside quotes, e.g. phone='null'.
     */
    @Override
    public String toString() {
        return "PaybeanCommit{" +
                "phone='" + phone + '\'' +
                ", type='" + type + '\'' +
                ", card_balance='" + card_balance + '\'' +
                ", charge_id='" + charge_id + '\'' +
                ", card_no='" + card_no + '\'' +
                ", card_type='" + card_type + '\'' +
                ", issue_code='" + issue_code + '\'' +
                ", city_code='" + city_code + '\'' +
                ", key_ver='" + key_ver + '\'' +
                ", tac='" + tac + '\'' +
                ", write_card_status='" + write_card_status + '\'' +
                ", term_trans_no='" + term_trans_no + '\'' +
                ", trans_date_time='" + trans_date_time + '\'' +
                ", card_deal_no='" + card_deal_no + '\'' +
                ", alg='" + alg + '\'' +
                '}';
    }
}

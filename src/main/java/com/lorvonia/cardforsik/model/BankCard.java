/*
 * Holds string fields describing one card record: ids, card number parts, phone, contract data and
 * flags. It has plain getters and setters and a toString that prints every field.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;

public class BankCard implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape. Adding or
     * renaming fields changes it, and copies serialized earlier then fail to deserialize.
     */
    private String id;
    private String user_id;
    private String bank_abbr;
    private String card_no;
    /**
     * Prefix and suffix are stored apart from card_no; nothing in this class derives one from
     * another.
     */
    private String card_prefix;
    private String card_suffix;
    private String phone;
    /**
     * is_del and is_last_use are Strings, not booleans, so callers must compare their string
     * values.
     */
    private String is_del;
    private String contract_no;
    private String contract_time;
    private String is_last_use;
    private String created;
    private String bank_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBank_abbr() {
        return bank_abbr;
    }

    public void setBank_abbr(String bank_abbr) {
        this.bank_abbr = bank_abbr;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getCard_prefix() {
        return card_prefix;
    }

    public void setCard_prefix(String card_prefix) {
        this.card_prefix = card_prefix;
    }

    public String getCard_suffix() {
        return card_suffix;
    }

    public void setCard_suffix(String card_suffix) {
        this.card_suffix = card_suffix;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getContract_no() {
        return contract_no;
    }

    public void setContract_no(String contract_no) {
        this.contract_no = contract_no;
    }

    public String getContract_time() {
        return contract_time;
    }

    public void setContract_time(String contract_time) {
        this.contract_time = contract_time;
    }

    public String getIs_last_use() {
        return is_last_use;
    }

    public void setIs_last_use(String is_last_use) {
        this.is_last_use = is_last_use;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    @Override
    public String toString() {
        // Includes card_no and phone; the bank_name value appears under the label back_name.
        return "BankCard{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", bank_abbr='" + bank_abbr + '\'' +
                ", card_no='" + card_no + '\'' +
                ", card_prefix='" + card_prefix + '\'' +
                ", card_suffix='" + card_suffix + '\'' +
                ", phone='" + phone + '\'' +
                ", is_del='" + is_del + '\'' +
                ", contract_no='" + contract_no + '\'' +
                ", contract_time='" + contract_time + '\'' +
                ", is_last_use='" + is_last_use + '\'' +
                ", created='" + created + '\'' +
                ", back_name='" + bank_name + '\'' +
                '}';
    }
}

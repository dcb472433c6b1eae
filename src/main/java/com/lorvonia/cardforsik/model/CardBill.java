/*
 * Plain holder of one bill's fields as strings, with no logic. id, user_id and card_no can be set
 * but have no getters here, so only type, amount, relate_id and createTime are read back through
 * this class.
 */
package com.lorvonia.cardforsik.model;

/**
 * One bill of the virtual (yun) card. createTime holds the server's created time.
 */
public class CardBill {

    private String id;
    private String user_id;
    private String card_no;
    private String type;
    /**
     * The amount is a string, and no parsing or validation happens here.
     */
    private String amount;
    /**
     * relate_id is kept as a received string.
     */
    private String relate_id;
    /**
     * Stored as the text received; nothing here parses it.
     */
    private String createTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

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

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

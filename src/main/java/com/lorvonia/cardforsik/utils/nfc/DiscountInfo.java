/*
 * Holds the four values of a card's discount record as text. Each value starts as "", so
 * getDiscountNum never returns null unless null is set.
 */
package com.lorvonia.cardforsik.utils.nfc;

import java.io.Serializable;

/**
 * The discount record of a card (record 0x0D of file 0x1A) as hex text: the discount type, its
 * begin and end dates, and how many discounted rides are left.
 */
public class DiscountInfo implements Serializable {
    private String DiscountType = "";// 优惠类型
    private String DiscountBeginTime = "";// 优惠开始时间
    private String DiscountEndTime = "";// 优惠截止时间
    /**
     * Hex text read from the card, so parse it in base 16 before counting; for example, "0A" is
     * 10.
     */
    private String DiscountNum = "";// 优惠计次

    public void setDiscountType(String discountType) {
        DiscountType = discountType;
    }

    public void setDiscountBeginTime(String discountBeginTime) {
        DiscountBeginTime = discountBeginTime;
    }

    public void setDiscountEndTime(String discountEndTime) {
        DiscountEndTime = discountEndTime;
    }

    public String getDiscountNum() {
        return DiscountNum;
    }

    public void setDiscountNum(String discountNum) {
        DiscountNum = discountNum;
    }
}

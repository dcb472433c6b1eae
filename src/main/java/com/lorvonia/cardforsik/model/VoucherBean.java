/*
 * Serializable holder of a redeem code, its value and redeem_id, so it can be passed whole in a
 * Bundle.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;

/**
 * A redeem (voucher) code and what the server says it is worth; passed between screens in a
 * Bundle.
 */
public class VoucherBean implements Serializable {

    private String code;
    /**
     * The server's string, not parsed into a number.
     */
    private String value;
    /**
     * Write-only here, with no getter, but it is still serialized with the object.
     */
    private String redeem_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRedeem_id(String redeem_id) {
        this.redeem_id = redeem_id;
    }
}

/*
 * Payment methods, each with a fixed integer code from 0 to 5 that Value() returns instead of
 * ordinal position.
 */
package com.lorvonia.cardforsik.net;

/**
 * 描述：支付类型
 */
public enum PayType {
    Cash(0),Balance(1),Voucher(2), WechatPay(3),Card(4),GuoFuBao(5);
    private final int payType;
    PayType(int i) {
        payType = i;
    }
    public int Value() {
        return payType;
    }
}

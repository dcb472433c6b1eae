/*
 * Maps the two account kinds to the integer codes that Value() returns; for example,
 * entity_card.Value() gives 1.
 */
package com.lorvonia.cardforsik.net;

/**
 * 描述：账户类型 (internet_card: online account, entity_card: offline card)
 */
public enum AccountType {
    internet_card(0), entity_card(1);
    private final int accountType;
    AccountType(int i) {
        accountType = i;
    }
    public int Value() {
        return accountType;
    }
}

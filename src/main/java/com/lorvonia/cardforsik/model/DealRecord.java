/*
 * Mutable holder of one payment's id, amount, time and type, all strings, written and read only
 * through setters and getters.
 */
package com.lorvonia.cardforsik.model;

/**
 * One local record of a finished payment, kept in the device database by id (the time it was
 * saved, to the second).
 */
public class DealRecord {

    /**
     * If id is a time to the second, as the class comment says, two saves within the same second
     * produce the same id.
     */
    private String id;
    /**
     * Kept as a string, so no rounding or number format is applied here.
     */
    private String money;
    private String time;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

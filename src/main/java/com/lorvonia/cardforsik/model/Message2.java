/*
 * Serializable holder of a message's id, title, content, time and status strings plus an int
 * counter, so the whole object can travel in a Bundle.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;

/**
 * One message of the user's message list, filled from the list answer; num counts the taps on
 * its check box. Passed to the detail screen in a Bundle.
 */
public class Message2 implements Serializable {

    private String id;
    private String title;
    private String content;
    private String time;
    /**
     * Kept as the string received; no status values are checked here.
     */
    private String status;
    /**
     * Defaults to 0 as an int field. This class neither bounds nor resets it, so the count keeps
     * growing with each setNum the caller makes.
     */
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

/*
 * Serializable holder of one notice's fields, all strings. Every field has a setter, but only
 * title, content and start_time have getters, so the others are set when the object is filled and
 * cannot be read back through this class. Those write-only fields are still serialized with the
 * object when it goes into a Bundle.
 */
package com.lorvonia.cardforsik.model;

import java.io.Serializable;

/**
 * The current notice shown on the home screen, filled from Data.noticeInfo; passed to the detail
 * screen in a Bundle.
 */
public class NoticeBean implements Serializable {

    private String notice_id;
    private String title;
    private String content;
    /**
     * Times stay as the strings received. Nothing here parses or compares start_time and end_time,
     * so this class does not decide whether the notice is current.
     */
    private String start_time;
    private String end_time;
    private String create_time;
    private String modify;
    private String operate_user;
    private String notice_type;
    /**
     * status and notice_type are raw strings with no checked values.
     */
    private String status;
    private String terminal;

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setModify(String modify) {
        this.modify = modify;
    }

    public void setOperate_user(String operate_user) {
        this.operate_user = operate_user;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}

/*
 * Serializable bean for an app update: newest version name, whether the update is forced, a
 * download URL and notice text.
 */
package com.lorvonia.cardforsik.utils;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String newversion;
    private boolean force;
    private String downurl;
    private String notice;

    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}

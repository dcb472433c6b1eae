/*
 * Common base of the answer classes. It holds the integer result code and the message text, and it
 * is Serializable so subclasses serialize along with their Data blocks.
 */
package com.lorvonia.cardforsik.model.response;

import java.io.Serializable;

/**
 * Answer of the calls whose callers read only the result code and the message text. The other
 * answers extend it and add their own Data block.
 */
public class BaseResponse implements Serializable {

    /**
     * Capitalized so the names match the response keys.
     */
    private int Retcode;
    /**
     * Same capitalization as Retcode.
     */
    private String Message;

    /**
     * Defaults to 0 when never set, since it is a primitive int.
     */
    public int getRetcode() {
        return Retcode;
    }

    public void setRetcode(int retcode) {
        Retcode = retcode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}

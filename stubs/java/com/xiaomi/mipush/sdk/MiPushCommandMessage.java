// Stands in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk, no artifact): MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * The answer to a command the app sent to the push service (such as "register"). The stand-in
 * service sends none.
 */
public class MiPushCommandMessage {

    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    /** 0 when the command succeeded. */
    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}

// Stand-in for the Xiaomi push SDK's MiPushCommandMessage (com.xiaomi.mipush.sdk, not served): only the members the app and the host call.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The result of a command (register, set-alias, unset-alias): the command, its result code (0 for
 * success) and its arguments (the registration id, the alias).
 */
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, String... commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = Arrays.asList(commandArguments);
    }

    public String getCommand() {
        return command;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", arguments="
                + commandArguments + "}";
    }
}

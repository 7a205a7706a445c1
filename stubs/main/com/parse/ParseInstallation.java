// Stand-in for the Parse SDK (com.parse): this app install's Parse object, one per process.
package com.parse;

public class ParseInstallation extends ParseObject {
    private static ParseInstallation sCurrent;

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (sCurrent == null) {
            sCurrent = new ParseInstallation();
        }
        return sCurrent;
    }
}

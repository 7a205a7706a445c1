package com.brilano.pn;

import com.parse.ParseObject;

/**
 * The push server's record of one player: the user id, whether the player has paid, the current
 * level, and the installations (devices) the player plays on. A guest's user id is the guest
 * prefix followed by the installation's object id.
 */
public class ZenPnUser extends ParseObject {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_IS_PAID = "isPaid";
    private static final String KEY_CURRENT_LEVEL = "currentLevel";
    private static final String KEY_INSTALLS = "installs";

    public static String getUserIdFieldName() {
        return KEY_USER_ID;
    }

    public static String getUserIdOfGuest() {
        return "guest_";
    }

    public void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    public void setIsPaid(boolean isPaid) {
        put(KEY_IS_PAID, isPaid);
    }

    public void setCurrentLevel(int currentLevel) {
        put(KEY_CURRENT_LEVEL, currentLevel);
    }

    /**
     * An installation already listed is not added again.
     */
    public void addInstall(String installationId) {
        addUnique(KEY_INSTALLS, installationId);
    }
}

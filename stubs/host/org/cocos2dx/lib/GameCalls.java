// The game's side of the engine (org.cocos2dx.lib) under Robolectric: every call the Java code
// makes into the game through a `native` method, printed on one line and kept for the tests.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameCalls {
    /** Each call as printed, e.g. "to game: callJS hasNewHelpShiftMessage {...}", oldest first. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private GameCalls() {
    }

    static void record(String method, Object... args) {
        StringBuilder line = new StringBuilder("to game: ").append(method);
        for (Object arg : args)
            line.append(' ').append(arg);
        System.out.println(line);
        CALLS.add(line.toString());
    }

    public static void clear() {
        CALLS.clear();
    }
}

// Stand-in for the Helpshift SDK (com.helpshift): the listener the app hears support events on.
package com.helpshift;

import java.util.Map;

public interface HelpshiftEventsListener {
    void onEventOccurred(String eventType, Map<String, Object> data);

    void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason reason);
}

/*
 * Receives Helpshift SDK events and forwards some of them to the JS layer through ZenSDK.callJS.
 * Conversation start and end are only logged. The unread count is wrapped in a small JSON payload
 * before it is sent. Session start and end become show and hide calls with no payload.
 */
package com.peltavo.helpshift;

import android.util.Log;

import com.helpshift.HelpshiftAuthenticationFailureReason;
import com.helpshift.HelpshiftEventsListener;
import com.brilano.zensdk.ZenSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpshiftListener implements HelpshiftEventsListener {

    private static final String TAG = "HelpshiftListener";

    @Override
    public void onUserAuthenticationFailure(HelpshiftAuthenticationFailureReason helpshiftAuthenticationFailureReason) {

    }

    @Override
    public void onEventOccurred(String eventType, Map<String, Object> data) {
        switch (eventType){
            case "conversationStart": //发起一个新的聊天
                Object message = data.get("message");
                Log.d(TAG, "new conversation started with message : " + message);
                break;

            case "conversationEnd": // 聊天结束
                Log.d(TAG,"conversationEnded");
                break;

            // 未读消息数量更新，通知 JS
            case "receivedUnreadMessageCount":
                // The cast unboxes the value, so a missing "count" or a non-Integer value throws
                // here and nothing is sent to JS.
                int count = (int) data.get("count");
                Log.d(TAG, "new messages count : " + count);
                JSONObject messageInfo = new JSONObject();
                try {
                    // For a count of 3, JS receives {"newMessageCount":3}.
                    messageInfo.put("newMessageCount", count);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG,"hasNewHelpShiftMessage start to call in java: " + messageInfo.toString());
                ZenSDK.callJS("hasNewHelpShiftMessage", messageInfo.toString());
                break;

            case "helpshiftSessionStarted": // Helpshift session 开始
                ZenSDK.callJS("showHelpShiftSession");
                break;

            case "helpshiftSessionEnded":  // Helpshift session 结束
                ZenSDK.callJS("hideHelpShiftSession");

                break;
            // All other event types are ignored.
            default:
                break;
        }
    }
}

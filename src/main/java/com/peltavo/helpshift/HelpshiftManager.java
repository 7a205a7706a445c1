package com.peltavo.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.Helpshift;
import com.peltavo.tools.JSONUtils;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpshiftManager {

    private static final String TAG = "HelpshiftManager";
    private static boolean isInit = false;

    /**
     * True once Helpshift.install has returned without throwing. Nothing in this class sets it
     * back to false.
     */
    public static boolean isInitialized(){
        return isInit;
    }
    private HelpshiftManager() {
    }


    /**
     * Never returns null. Null or unparsable input is logged and yields an empty map, so the
     * config always carries both keys.
     */
    private static Map<String, Object> stringToMap(String string) {
        Map<String, Object> map = new HashMap<String, Object>();

        try {
            JSONObject obj = new JSONObject(string);
            map = JSONUtils.jsonToMap(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
    /**
     * helpshift 初始化sdk
     * @param application 主application
     * @param hsAppID helpshift 开发者id
     * @param domain helpshift 的domain
     */
    public static void initSDK(Application application, String hsAppID,String domain){
        Map<String, Object> info = new HashMap();
        info.put("enableInAppNotification",false);
        try {
            Helpshift.install(application,
                    hsAppID,
                    domain,info);
            isInit = true;
            Log.d(TAG,"Init Help Shift Succeed!");
        } catch (Exception e) {
            Log.e(TAG, "invalid install credentials : ", e);
        }
        // The listener is registered only after a successful install. A failed install leaves JS
        // with no session or unread-count events from this class.
        if (isInit){
            Helpshift.setHelpshiftEventsListener(new HelpshiftListener());
        }
    }


    /**
     * 打开helpshift 的FAQ 界面
     * @param customMetadata helpshift对应自定义数据 JSON转换后的String
     * @param customIssueField helpshift对应自定义数据 JSON转换后的String
     */
    public static void showFAQs(String customMetadata, String customIssueField){

        Log.d(TAG,"Start to show FAQs!");

        //additional metadata for the logged-in user
        Map config = new HashMap();
        config.put("customMetadata", stringToMap(customMetadata));
        config.put("customIssueFields", stringToMap(customIssueField));

        Log.d(TAG,"ready to show FAQs!");
        Helpshift.showFAQs(ZenSDK.getActivity(),config);
    }


    /**
     * 打开helpshift 的 会话界面
     * @param customMetadata helpshift对应自定义数据 JSON转换后的String
     * @param customIssueField helpshift对应自定义数据 JSON转换后的String
     */
    public static void showConversation(String customMetadata, String customIssueField){

        Log.d(TAG,"Start to show Conversation!");

        //additional metadata for the logged-in user
        Map config = new HashMap();
        config.put("customMetadata", stringToMap(customMetadata));
        config.put("customIssueFields", stringToMap(customIssueField));

        Helpshift.showConversation(ZenSDK.getActivity(),config);
    }


    /**
     * 将用户登录当前平台
     * @param userId 用户id 字段
     * @param userName 用户name 字段
     * @param userEmail 用户邮箱字段
     */
    public static void login(String userId, String userName, String userEmail){
        // The three values go in unchanged under the keys userId, userEmail and userName. A null
        // argument is stored as a null value.
        HashMap logInData =  new HashMap<String,String>();
        logInData.put("userId",userId);
        logInData.put("userEmail",userEmail);
        logInData.put("userName",userName);
        Helpshift.login(logInData);
    }

    /**
     * 登出helpshift平台
     */
    public static void logout(){
        Helpshift.logout();

    }

    /**
     * 获得 对应会话的未读消息数量
     * @param shouldIgnoreThrottling 未使用，总是按 true 请求
     */
    public static void requestUnreadMessagesCount(boolean shouldIgnoreThrottling){
        // The count is not returned here. HelpshiftListener's receivedUnreadMessageCount case is
        // where a count is forwarded to JS.
        Helpshift.requestUnreadMessageCount(true);
    }

    public static void registerPushToken(String token){
        Helpshift.registerPushToken(token);
    }

    public static void handlePush(Map<String, String> data) {
        // Pass the push payload to Helpshift.
        Helpshift.handlePush(data);
    }

}

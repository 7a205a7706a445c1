// Stand-in for the AIHelp SDK (net.aihelp.ui.listener): hears the unread support message count.
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int messageCount);
}

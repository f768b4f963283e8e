// Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMMessage): a text message.
package com.easemob.chat;

public class EMMessage {
    private final String from;
    private final String to;
    private final String text;
    private final long msgTime;

    private EMMessage(String from, String to, String text, long msgTime) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.msgTime = msgTime;
    }

    /** A text message from the current user to toUser, stamped now. */
    public static EMMessage createTxtSendMessage(String text, String toUser) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), toUser, text, System.currentTimeMillis());
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}

/*
 * Shared constants for the chat code: an I/O buffer size, fixed usernames for special list items,
 * and the attribute keys that mark voice calls, video calls and the robot message type.
 */
package com.crm.app.chatUilts.Constans;

public class Constant {

	/**
	 * 150 * 1024 = 153,600 bytes.
	 */
	public static final int IO_BUFFER_SIZE = 150 * 1024;

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 语音电话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * 视频电话
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 机器人消息体里的msgtype
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	
	
	
}

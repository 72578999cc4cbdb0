/*
 * Holds one message as strings: its id, a read flag, the text and the time it was added. Values
 * are stored as given; the read flag and the time are not parsed here.
 */
package com.zensavex.bean;

/**
 * 我的消息
 *
 */
public class UserMessage {

	//消息ID
	private String MessageID;
	//是否已读
	private String IsSee;
	//内容
	private String Content;
	//时间
	private String AddTime;
	
	public String getMessageID() {
		return MessageID;
	}
	public void setMessageID(String messageID) {
		MessageID = messageID;
	}
	public String getIsSee() {
		return IsSee;
	}
	public void setIsSee(String isSee) {
		IsSee = isSee;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
}

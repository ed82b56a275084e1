/*
 * Holds one message as four strings (id, type, value and creation time) in a serializable object;
 * the constructor fills all four and each get/set pair reads or replaces one of them.
 */
package com.zenrator.model;

import java.io.Serializable;

public class MessageBean implements Serializable {

	private static final long serialVersionUID = 4919079627544797806L;
	private String msgCreatTime;
	private String msgid;
	private String msgType;
	private String msgValue;
	/**
	 * The argument order is id, type, value, then creation time, which differs from the field
	 * order, so callers must pass the time last.
	 */
	public MessageBean(String Msgid,String MsgType,String MsgValue,String MsgCreatTime)
	{
		msgid=Msgid;
		msgCreatTime=MsgCreatTime;
		msgType=MsgType;
		msgValue=MsgValue;
	}
	public String getmsgid() {
		return msgid;
	}
	public void setmsgid(String Msgid) {
		msgid = Msgid;
	}
	public String getmsgCreatTime() {
		return msgCreatTime;
	}
	public void setmsgCreatTime(String MCT) {
		msgCreatTime = MCT;
	}
	public String getmsgType() {
		return msgType;
	}
	public void setmsgType(String MT) {
		msgType = MT;
	}
	public String getmsgValue() {
		return msgValue;
	}
	public void setmsgValue(String MV) {
		msgValue = MV;
	}
}

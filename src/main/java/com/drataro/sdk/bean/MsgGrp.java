/*
 * Carries one message group row copied from a cursor, with every value kept as a string, including
 * the unread count, so callers parse numbers themselves.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

/**
 * One row of TBL_MSG_GRP: a message group with its latest message and unread count.
 */
public class MsgGrp {
	public String userMsgId = "";
	public String msgGrpNm = "";
	public String msgText = "";
	public String msgGrpCd = "";
	public String msgId = "";
	public String msgType = "";
	public String regDate = "";
	/**
	 * The unread count as text, for example "3"; it is stored as read and never parsed here.
	 */
	public String newMsgCnt = "";

	public MsgGrp() {
	}

	/**
	 * Looks each column up by name, so the column order of the query does not matter, but the
	 * query must select all eight columns or getColumnIndexOrThrow throws
	 * IllegalArgumentException.
	 */
	public MsgGrp(Cursor cursor) {
		userMsgId = cursor.getString(cursor.getColumnIndexOrThrow("USER_MSG_ID"));
		msgGrpNm = cursor.getString(cursor.getColumnIndexOrThrow("MSG_GRP_NM"));
		msgText = cursor.getString(cursor.getColumnIndexOrThrow("MSG_TEXT"));
		msgGrpCd = cursor.getString(cursor.getColumnIndexOrThrow("MSG_GRP_CD"));
		msgId = cursor.getString(cursor.getColumnIndexOrThrow("MSG_ID"));
		msgType = cursor.getString(cursor.getColumnIndexOrThrow("MSG_TYPE"));
		regDate = cursor.getString(cursor.getColumnIndexOrThrow("REG_DATE"));
		newMsgCnt = cursor.getString(cursor.getColumnIndexOrThrow("NEW_MSG_CNT"));
	}
}

/*
 * Defines the TBL_MSG SQLite table and a message record that is filled either from a database row
 * or from a JSON object. The column-name constants are used both in CREATE_MSG and in the Cursor
 * constructor, so renaming one changes the schema and the read path together. The JSON constructor
 * uses its own camelCase keys, not these column names. Every field starts with a default ("-1" for
 * id, "" for the rest), and each constructor overwrites only what it finds.
 */
package com.drataro.sdk.bean;

import android.database.Cursor;

import org.json.JSONObject;

public class Msg {
	public static final String TABLE_NAME = "TBL_MSG";
	public static final String _ID = "_id";
	public static final String USER_MSG_ID = "USER_MSG_ID";
	public static final String MSG_GRP_NM = "MSG_GRP_NM";
	public static final String APP_LINK = "APP_LINK";
	public static final String ICON_NAME = "ICON_NAME";
	public static final String MSG_ID  ="MSG_ID";
	public static final String PUSH_TITLE = "PUSH_TITLE";
	public static final String PUSH_MSG = "PUSH_MSG";
	public static final String PUSH_IMG = "PUSH_IMG";
	public static final String MSG_TEXT = "MSG_TEXT";
	public static final String MSG_TYPE = "MSG_TYPE";
	public static final String MAP1 = "MAP1";
	public static final String MAP2 = "MAP2";
	public static final String MAP3 = "MAP3";
	public static final String READ_YN = "READ_YN";
	public static final String EXPIRE_DATE = "EXPIRE_DATE";
	public static final String REG_DATE = "REG_DATE";
	public static final String MSG_GRP_CD = "MSG_GRP_CD";
	
	/**
	 * _id is assigned by SQLite on insert; USER_MSG_ID and MSG_ID are INTEGER columns and all
	 * others TEXT. The column order here differs from the constant order (MSG_TYPE comes after
	 * MAP3), which is harmless because rows are read by column name, not by position.
	 */
	public static final String CREATE_MSG = "CREATE TABLE " + TABLE_NAME +"( "
	+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ USER_MSG_ID + " INTEGER, "
	+ MSG_GRP_NM + " TEXT, "
	+ APP_LINK + " TEXT, "
	+ ICON_NAME + " TEXT, "
	+ MSG_ID + " INTEGER, "
	+ PUSH_TITLE + " TEXT, "
	+ PUSH_MSG + " TEXT, "
	+ PUSH_IMG + " TEXT, "
	+ MSG_TEXT + " TEXT, "
	+ MAP1 + " TEXT, "
	+ MAP2 + " TEXT, " 
	+ MAP3 + " TEXT, "
	+ MSG_TYPE + " TEXT, "
	+ READ_YN + " TEXT, " 
	+ EXPIRE_DATE + " TEXT, " 
	+ REG_DATE + " TEXT, " 
	+ MSG_GRP_CD + " TEXT "
	+ ");";

	public static final String CODE_DEFAULT = "00000";

	public static final int ROW_COUNT = 50;
	
	public static final String READ_Y = "Y"; 
	public static final String READ_N = "N";
	
	public static final String TYPE_L = "L";
	public static final String TYPE_T = "T";
	public static final String TYPE_A = "A";
	public static final String TYPE_H = "H";
	
	public Msg(){
	}
	
	/**
	 * The cursor must already be positioned on a row and must include all 18 columns, since
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing name. getString returns
	 * INTEGER values as text, so an _id of 7 becomes "7". A SQL NULL comes back as null and
	 * replaces the "" default.
	 */
	public Msg(Cursor cursor){
		id =  cursor.getString(cursor.getColumnIndexOrThrow(Msg._ID));
		userMsgId =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.USER_MSG_ID));
		msgGrpNm =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MSG_GRP_NM));
		appLink =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.APP_LINK));
		iconName =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.ICON_NAME));
		msgId =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MSG_ID));
		pushTitle =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.PUSH_TITLE));
		pushMsg =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.PUSH_MSG));
		pushImg =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.PUSH_IMG));
		msgText =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MSG_TEXT));
		msgType =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MSG_TYPE));
		map1 =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MAP1));
		map2 =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MAP2));
		map3 =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MAP3));
		readYn =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.READ_YN));
		expireDate =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.EXPIRE_DATE));
		regDate =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.REG_DATE));
		msgGrpCd =  cursor.getString(cursor.getColumnIndexOrThrow(Msg.MSG_GRP_CD));
	}
	
	/**
	 * Each key is checked with has() before getString(), so an absent key leaves the field's
	 * default; an object {"msgId":12} yields msgId "12" and every other field "" (id stays "-1").
	 * This path never sets id. If any read throws, the exception is printed and swallowed: fields
	 * read before the failure keep their new values and later ones keep their defaults.
	 */
	public Msg(JSONObject jsonObj){
		try {
			if (jsonObj.has("userMsgId")) {
				userMsgId = jsonObj.getString("userMsgId");
			}
			if (jsonObj.has("msgGrpNm")) {
				msgGrpNm = jsonObj.getString("msgGrpNm");
			}
			if (jsonObj.has("appLink")) {
				appLink = jsonObj.getString("appLink");
			}
			if (jsonObj.has("iconName")){
				iconName = jsonObj.getString("iconName");
			}
			if (jsonObj.has("msgId")) {
				msgId = jsonObj.getString("msgId");
			}
			if (jsonObj.has("pushTitle")) {
				pushTitle = jsonObj.getString("pushTitle");
			}
			if (jsonObj.has("pushMsg")) {
				pushMsg = jsonObj.getString("pushMsg");
			}
			if (jsonObj.has("pushImg")) {
				pushImg = jsonObj.getString("pushImg");
			}
			if (jsonObj.has("msgText")) {
				msgText = jsonObj.getString("msgText");
			}
			if (jsonObj.has("msgType")) {
				msgType = jsonObj.getString("msgType");
			}
			if (jsonObj.has("map1")) {
				map1 = jsonObj.getString("map1");
			}
			if (jsonObj.has("map2")) {
				map2 = jsonObj.getString("map2");
			}
			if (jsonObj.has("map3")) {
				map3 = jsonObj.getString("map3");
			}
			if (jsonObj.has("readYn")) {
				readYn = jsonObj.getString("readYn");
			}
			if (jsonObj.has("expireDate")) {
				expireDate = jsonObj.getString("expireDate");
			}
			if (jsonObj.has("regDate")) {
				regDate = jsonObj.getString("regDate");
			}
			if (jsonObj.has("msgGrpCd")) {
				msgGrpCd = jsonObj.getString("msgGrpCd");
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Stays "-1" unless the object was built from a Cursor, because the JSON constructor has no
	 * key for it.
	 */
	public String id = "-1";
	public String userMsgId = "";
	public String msgGrpNm = "";
	public String appLink = "";
	public String iconName = "";
	public String msgId = "";
	public String pushTitle = "";
	public String pushMsg = "";
	public String pushImg = "";
	public String msgText = "";
	public String map1 = "";
	public String map2 = "";
	public String map3 = "";
	public String msgType = "";
	public String readYn = "";
	public String expireDate = "";
	public String regDate = "";
	public String msgGrpCd = "";
}

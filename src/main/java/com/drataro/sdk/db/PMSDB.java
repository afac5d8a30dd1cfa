/*
 * Keeps push messages, message groups and logs in three SQLite tables (TBL_MSG, TBL_MSG_GRP,
 * TBL_LOGS) on top of EDBAdapter, through one shared instance from getInstance. Each group row
 * holds a summary of one message plus NEW_MSG_CNT, and several methods recompute that count from
 * TBL_MSG with a COUNT subquery, so group counts only stay current when one of those methods runs
 * after messages change. Methods that return a Cursor leave it open for the caller to close, while
 * the single-row selects and counters close their own cursor. Any schema version change drops and
 * recreates all tables.
 */
package com.drataro.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.MsgGrp;
import com.drataro.sdk.common.db.EDBAdapter;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;

public class PMSDB extends EDBAdapter {

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no column of that
	 * name, so a misspelled key fails loudly instead of reading column -1.
	 */
	public static String getStringFromCursor(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndexOrThrow(key));
	}

	/**
	 * Created on the first getInstance call and then reused; the Context of later calls is
	 * ignored.
	 */
	private static PMSDB instance;

	public static PMSDB getInstance(Context context) {
		if (instance == null)
			instance = new PMSDB(context);
		return instance;
	}

	private PMSDB(Context context) {
		super(context);
		DATABASE_NAME = "pms_2.0.db";
		DATABASE_VERSION = 21;
	}

	/**
	 * Passes a null where clause to each delete, which removes every row but keeps the tables.
	 */
	public void deleteAll() {
		delete("TBL_MSG_GRP", null, null);
		delete("TBL_MSG", null, null);
		delete("TBL_LOGS", null, null);
	}

	/**
	 * 빈 메세지 그룹 삭제
	 */
	public void deleteEmptyMsgGrp() {
		// For each group code the DELETE removes the group row only when TBL_MSG holds no message
		// with that code; both placeholders get the same code, one for the subquery and one for
		// the outer WHERE.
		Cursor cursor = selectMsgGrpList();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String msgGrpCd = getStringFromCursor(cursor, "MSG_GRP_CD");
			execSQL("DELETE FROM " //
					+ "TBL_MSG_GRP" //
					+ " WHERE " //
					+ "(SELECT COUNT(0) FROM "//
					+ "TBL_MSG" //
					+ " WHERE " //
					+ "MSG_GRP_CD"//
					+ " = ?" //
					+ ") <= 0 " //
					+ " AND " //
					+ "MSG_GRP_CD" //
					+ " = ?", //
					new String[] { String.valueOf(msgGrpCd), String.valueOf(msgGrpCd) });
		}
		cursor.close();
	}

	// 메세지 삭제 : 유효기간이 지난 메세지 삭제
	public long deleteExpireMsg() {
		// Both sides drop their last two digits by integer division before comparing. Example: now
		// 1234567 gives 12345, so a stored 1234499 (12344) is deleted but 1234550 (12345) is kept.
		// A NULL EXPIRE_DATE makes the comparison NULL, so such rows are never deleted.
		// Long.parseLong throws if getNowDate is not all digits.
		return delete("TBL_MSG", "CAST(" //
				+ "EXPIRE_DATE" //
				+ " AS LONG) / 100 < CAST(? AS LONG)", //
				new String[] { Long.parseLong(DateUtil.getNowDate()) / 100 + "" });
	}

	// 로그 삭제
	public long deleteLog(String date) {
		return delete("TBL_LOGS", "_DATE" + "=?", new String[] { date });
	}

	// 메세지 삭제
	public long deleteMsg(String userMsgId) {
		return delete("TBL_MSG", "USER_MSG_ID" + "=?", new String[] { userMsgId });
	}

	// 메세지 그룹 삭제
	public long deleteMsgGrp(String msgGrpCd) {
		long rst = 0;
		// Removes the group row and then all its messages; the result is the sum of both counts,
		// so a group with 3 messages returns 4.
		rst += delete("TBL_MSG_GRP", "MSG_GRP_CD" + "=?", new String[] { msgGrpCd });
		rst += delete("TBL_MSG", "MSG_GRP_CD" + "=?", new String[] { msgGrpCd });
		return rst;
	}

	// 로그 삽입
	public long insertLog(Logs logs) {
		ContentValues values = new ContentValues();

		values.put("_DATE", logs.date);
		values.put("_TIME", logs.time);
		values.put("LOG_TYPE_FLAG", logs.logFlag);

		// Flag "A" also stores API, PARAM and RESULT, flag "P" stores only PRIVATELOG, and any
		// other flag leaves all four of those columns NULL.
		if ("A".equals(logs.logFlag)) {
			values.put("API", logs.api);
			values.put("PARAM", logs.param);
			values.put("RESULT", logs.result);
		} else if ("P".equals(logs.logFlag)) {
			values.put("PRIVATELOG", logs.privateLog);
		}
		return insert("TBL_LOGS", null, values);
	}

	// 메세지 삽입
	public long insertMsg(ContentValues values) {
		return insert("TBL_MSG", null, values);
	}

	/**
	 * Copies each Msg field into the same-named column; _id is left out so SQLite assigns it.
	 */
	public long insertMsg(Msg msg) {
		ContentValues cv = new ContentValues();
		cv.put("USER_MSG_ID", msg.userMsgId);
		cv.put("MSG_GRP_NM", msg.msgGrpNm);
		cv.put("APP_LINK", msg.appLink);
		cv.put("ICON_NAME", msg.iconName);
		cv.put("MSG_ID", msg.msgId);
		cv.put("PUSH_TITLE", msg.pushTitle);
		cv.put("PUSH_MSG", msg.pushMsg);
		cv.put("PUSH_IMG", msg.pushImg);
		cv.put("MSG_TEXT", msg.msgText);
		cv.put("MAP1", msg.map1);
		cv.put("MAP2", msg.map2);
		cv.put("MAP3", msg.map3);
		cv.put("MSG_TYPE", msg.msgType);
		cv.put("READ_YN", msg.readYn);
		cv.put("EXPIRE_DATE", msg.expireDate);
		cv.put("REG_DATE", msg.regDate);
		cv.put("MSG_GRP_CD", msg.msgGrpCd);
		return insertMsg(cv);
	}

	// 메세지 그룹 삽입
	public long insertMsgGrp(ContentValues values) {
		return insert("TBL_MSG_GRP", null, values);
	}

	/**
	 * NEW_MSG_CNT is filled at insert time by counting every message already in TBL_MSG with this
	 * group code, read or not, so messages must be inserted before the group for them to be
	 * counted. updateNewMsgCnt and updateRecentMsgGrp later count only READ_YN 'N'.
	 */
	public void insertMsgGrp(Msg msg) {
		String sql = "INSERT INTO " + "TBL_MSG_GRP" //
				+ "(" //
				+ "USER_MSG_ID" + "," //
				+ "MSG_GRP_NM" + "," //
				+ "MSG_TEXT" + "," //
				+ "MSG_GRP_CD" + "," //
				+ "MSG_ID" + "," //
				+ "MSG_TYPE" + "," //
				+ "REG_DATE" + "," //
				+ "NEW_MSG_CNT" //
				+ ") " //
				+ " VALUES " //
				+ "( " //
				+ "?," //
				+ "?," //
				+ "?," //
				+ "?," //
				+ "?," //
				+ "?," //
				+ "?," //
				+ " (SELECT COUNT(0) " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " WHERE " //
				+ "MSG_GRP_CD" //
				+ " = ?" //
				+ "))";

		// Eight bound values for eight placeholders; msgGrpCd appears twice, first for the
		// MSG_GRP_CD column and last for the subquery.
		execSQL(sql, new String[] { msg.userMsgId, //
				msg.msgGrpNm, //
				msg.msgText, //
				msg.msgGrpCd, //
				msg.msgId, //
				msg.msgType, //
				msg.regDate, //
				msg.msgGrpCd });
	}

	@Override
	protected void onDBCreate(SQLiteDatabase db) {
		CLog.i("onDBCreate");

		// 1.메시지 그룹 테이블
		String createMsgGrpTbl = "CREATE TABLE " //
				+ "TBL_MSG_GRP" //
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT," + " " //
				+ "USER_MSG_ID" + " INTEGER," + " " //
				+ "MSG_GRP_NM" + " TEXT," + " " //
				+ "MSG_TEXT" + " TEXT," + " " //
				+ "MSG_GRP_CD" + " TEXT," + " " //
				+ "MSG_ID" + " INTEGER," + " " //
				+ "MSG_TYPE" + " TEXT," + " " //
				+ "NEW_MSG_CNT" + " INTEGER DEFAULT 0," + " "//
				+ "REG_DATE" + " TEXT" + " " //
				+ ");";
		// MSG_GRP_CD has no UNIQUE constraint, so a second insert with the same code adds another
		// row, and every update or delete by code touches all such rows.
		db.execSQL(createMsgGrpTbl);

		// 2.메시지 테이블
		String createMsgTbl = "CREATE TABLE " //
				+ "TBL_MSG" //
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ " " //
				+ "USER_MSG_ID" + " INTEGER," //
				+ " " //
				+ "MSG_GRP_NM" + " TEXT," //
				+ " " //
				+ "APP_LINK" + " TEXT," //
				+ " " //
				+ "ICON_NAME" + " TEXT," //
				+ " " //
				+ "MSG_ID" + " INTEGER," //
				+ " " //
				+ "PUSH_TITLE" + " TEXT," //
				+ " " //
				+ "PUSH_MSG" + " TEXT," //
				+ " " //
				+ "PUSH_IMG" + " TEXT," //
				+ " " //
				+ "MSG_TEXT" + " TEXT," //
				+ " " //
				+ "MAP1" + " TEXT," //
				+ " " //
				+ "MAP2" + " TEXT," //
				+ " " //
				+ "MAP3" + " TEXT," //
				+ " " //
				+ "MSG_TYPE" + " TEXT," //
				+ " " //
				+ "READ_YN" + " TEXT," //
				+ " " //
				+ "EXPIRE_DATE" + " TEXT," //
				+ " " //
				+ "REG_DATE" + " TEXT," //
				+ " " //
				+ "MSG_GRP_CD" + " TEXT" //
				+ " " //
				+ ");";

		// REG_DATE and EXPIRE_DATE are TEXT, so the ORDER BY REG_DATE in the list queries sorts as
		// text and gives date order only while all values share one fixed-width format.
		db.execSQL(createMsgTbl);

		// 3.로그 테이블
		String createLogTbl = "CREATE TABLE " //
				+ "TBL_LOGS" //
				+ "(" //
				+ "_ID" //
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," //
				+ " " //
				+ "_DATE" //
				+ " TEXT," //
				+ " " //
				+ "_TIME" //
				+ " TEXT," //
				+ " " //
				+ "LOG_TYPE_FLAG" //
				+ " TEXT," //
				+ " " //
				+ "API" //
				+ " TEXT," //
				+ " " //
				+ "PARAM" //
				+ " TEXT," //
				+ " " //
				+ "RESULT" //
				+ " TEXT," //
				+ " " //
				+ "PRIVATELOG" //
				+ " TEXT" //
				+ " " //
				+ ");";
		// The key column here is _ID, which selectLog orders on to return logs in insert order.
		db.execSQL(createLogTbl);
	}

	@Override
	protected void onDBUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
		CLog.i("onUpgrade:Upgrading database from version " + oldVersion + " to " + newVersion);

		// Every upgrade, whatever the old and new versions, discards all stored messages, groups
		// and logs and rebuilds the empty schema.
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + "TBL_MSG_GRP");
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + "TBL_MSG");
		sqliteDatabase.execSQL("DROP TABLE IF EXISTS " + "TBL_LOGS");
		onDBCreate(sqliteDatabase);
	}

	@Override
	protected void printError(Exception e) {
		// Logs the message and stack trace only; nothing is rethrown here.
		CLog.e("printError:" + e.getMessage());
		e.printStackTrace();
	}

	// 로그 선택 where(로그 구분, 날짜)
	public Cursor selectLog(String logFlag, String date) {
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_LOGS" //
				+ " WHERE " //
				+ "LOG_TYPE_FLAG" //
				+ "=?" //
				+ " AND " //
				+ "_DATE" //
				+ "=?" //
				+ " ORDER BY " //
				+ "_ID"//
				+ " ASC "//
		;

		// String.valueOf turns a null argument into the text "null", which is then matched
		// literally.
		return rawQuery(sql, new String[] { String.valueOf(logFlag), String.valueOf(date) });
	}
	
	// 메세지 그룹코드의 최소값 조회
	public int selectMinMsgCode(){
		// The CAST makes MIN numeric: codes "10" and "9" give 9, where a text MIN would give "10".
		// A non-numeric code casts to 0, and IFNULL returns -1 when the table is empty.
		String sql = "SELECT IFNULL(MIN(CAST(" //
				+ "MSG_GRP_CD" //
				+ " AS INTEGER)), -1) " //
				+ " FROM " //
				+ "TBL_MSG_GRP";

		Cursor cursor = rawQuery(sql, null);
		// An aggregate without GROUP BY always yields exactly one row, so moveToFirst is not
		// checked.
		cursor.moveToFirst();

		int minCd = cursor.getInt(0);

		cursor.close();
		return minCd;
	}

	// 메세지 선택 where(메세지고유번호)
	public Msg selectMsg(String userMsgId) {
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " WHERE " //
				+ "USER_MSG_ID" //
				+ "=?" //
		;
		// Returns the first matching row, or null when none matches or when building the Msg
		// throws, since that exception is swallowed; the cursor is closed in every case.
		Msg msg = null;
		Cursor cursor = rawQuery(sql, new String[] { String.valueOf(userMsgId) });
		try {
			if (cursor.moveToFirst()) {
				msg = new Msg(cursor);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}

		return msg;
	}

	// 메세지그룹 선택 where(메세지그룹고유번호)
	public MsgGrp selectMsgGrp(String msgGrpCd) {
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_MSG_GRP"//
				+ " WHERE " //
				+ "MSG_GRP_CD" //
				+ "=?" //
		;

		// Same pattern as selectMsg: null for no row or a failed MsgGrp construction, and the
		// cursor always closed.
		MsgGrp msgGrp = null;
		Cursor cursor = rawQuery(sql, new String[] { String.valueOf(msgGrpCd) });
		try {
			if (cursor.moveToFirst()) {
				msgGrp = new MsgGrp(cursor);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}

		return msgGrp;
	}

	// 최신 메세지그룹 리스트 선택 order by(메세지등록날짜)
	public Cursor selectMsgGrpList() {
		// Newest REG_DATE first; rows with equal REG_DATE are ordered by USER_MSG_ID as a number,
		// so id 10 comes before id 9.
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_MSG_GRP" //
				+ " ORDER BY " //
				+ "REG_DATE" //
				+ " DESC, " //
				+ "CAST(" //
				+ "USER_MSG_ID" //
				+ " AS INTEGER) " //
				+ "DESC" //
		;
		return rawQuery(sql, null);
	}

	// 최신 메세지 리스트 선택 limit
	public Cursor selectMsgList(int page, int row) {
		// page is 1-based: page 3 with row 20 builds LIMIT 20 OFFSET 40, returning rows 41 to 60
		// of the sorted list. Both ints are concatenated into the SQL rather than bound.
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " ORDER BY " //
				+ "REG_DATE" //
				+ " DESC, " //
				+ "CAST(" //
				+ "USER_MSG_ID" //
				+ " AS INTEGER) " //
				+ "DESC" //
				+ " LIMIT " //
				+ row //
				+ " OFFSET " //
				+ (page - 1) * row //
		;
		return rawQuery(sql, null);
	}

	// 최신 메세지 리스트 선택 where(메세지그룹고유번호)
	public Cursor selectMsgList(String msgGrpCd) {
		// Same ordering as selectMsgGrpList, limited to one group code and not paged.
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " WHERE " //
				+ "MSG_GRP_CD" //
				+ "=?"//
				+ " ORDER BY " //
				+ "REG_DATE" //
				+ " DESC, " //
				+ "CAST(" //
				+ "USER_MSG_ID" //
				+ " AS INTEGER) " //
				+ "DESC"//
		;
		return rawQuery(sql, new String[] { String.valueOf(msgGrpCd) });
	}

	// 메세지 선택 where(메세지아이디)
	public Msg selectMsgWhereMsgId(String msgId) {
		String sql = "SELECT * " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " WHERE " //
				+ "MSG_ID" //
				+ "=?" //
		;

		// There is no ORDER BY, so if several messages share MSG_ID, which one is returned is left
		// to SQLite.
		Msg msg = null;
		Cursor cursor = rawQuery(sql, new String[] { String.valueOf(msgId) });
		try {
			if (cursor.moveToFirst()) {
				msg = new Msg(cursor);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return msg;
	}

	// 메세지 개수 선택 where(읽음여부:N)
	public int selectNewMsgCnt() {
		// Counts unread messages across all groups; returns 0 if the query fails.
		String sql = "SELECT COUNT(0) " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " WHERE " //
				+ "READ_YN" //
				+ "='" //
				+ "N"//
				+ "'" //
		;
		int newMsgCnt = 0;
		Cursor cursor = rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				newMsgCnt = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return newMsgCnt;
	}

	// 테이블 내용 로그 출력
	public void showAllTable(String... tableName) {
		for (String tblNm : tableName) {
			CLog.d("-----------------------------------table name:" + tblNm + "-----------------------------------");
			// A null column list selects all columns of the named table.
			Cursor cursor = query(tblNm, null, null, null, null, null, null);

			CLog.d("======== column ========");
			StringBuilder sbCol = new StringBuilder();
			for (String col : cursor.getColumnNames()) {
				sbCol.append(col + "|");
			}
			CLog.d(sbCol.toString());
			CLog.d("========  data  ========");
			// moveToNext from the initial before-first position visits every row, including the
			// first.
			while (cursor.moveToNext()) {
				StringBuilder sbData = new StringBuilder();
				for (String col : cursor.getColumnNames()) {
					sbData.append(getStringFromCursor(cursor, col) + "|");
				}
				sbData.append("\n");
				CLog.d(sbData.toString());
			}
			cursor.close();
			CLog.d("----------------------------------------------------------------------");
			CLog.d(" ");
		}
	}

	// 메세지 수정
	public long updateMsg(Msg msg) {
		ContentValues cv = new ContentValues();

		cv.put("USER_MSG_ID", msg.userMsgId);
		cv.put("MSG_GRP_NM", msg.msgGrpNm);
		cv.put("APP_LINK", msg.appLink);
		cv.put("ICON_NAME", msg.iconName);
		cv.put("PUSH_TITLE", msg.pushTitle);
		cv.put("PUSH_MSG", msg.pushMsg);
		cv.put("PUSH_IMG", msg.pushImg);
		cv.put("MSG_TEXT", msg.msgText);
		cv.put("MAP1", msg.map1);
		cv.put("MAP2", msg.map2);
		cv.put("MAP3", msg.map3);
		
		// A code of -1 or below leaves the stored MSG_GRP_CD unchanged: "5" is written, "-1" is
		// skipped. Integer.parseInt throws on a null or non-numeric code. MSG_ID is never written
		// here.
		if(Integer.parseInt(msg.msgGrpCd) > -1){
			cv.put("MSG_GRP_CD", msg.msgGrpCd);
		}
		
		cv.put("MSG_TYPE", msg.msgType);
		cv.put("READ_YN", msg.readYn);
		cv.put("EXPIRE_DATE", msg.expireDate);
		cv.put("REG_DATE", msg.regDate);
		
		return updateMsg(msg.userMsgId, cv);
	}

	// 메세지 수정
	public long updateMsg(String userMsgId, ContentValues values) {
		// Returns the number of rows that matched userMsgId.
		return update("TBL_MSG", values, "USER_MSG_ID" + "=?", new String[] { userMsgId });
	}

	// 메세지그룹 수정
	public long updateMsgGrp(MsgGrp msgGrp) {
		ContentValues cv = new ContentValues();

		cv.put("USER_MSG_ID", msgGrp.userMsgId);
		cv.put("MSG_GRP_NM", msgGrp.msgGrpNm);
		cv.put("MSG_TEXT", msgGrp.msgText);
		cv.put("MSG_GRP_CD", msgGrp.msgGrpCd);
		cv.put("MSG_ID", msgGrp.msgId);
		cv.put("MSG_TYPE", msgGrp.msgType);
		cv.put("REG_DATE", msgGrp.regDate);
		// Writes the object's newMsgCnt as given instead of recounting; updateNewMsgCnt recomputes
		// it from TBL_MSG.
		cv.put("NEW_MSG_CNT", msgGrp.newMsgCnt);

		return updateMsgGrp(msgGrp.msgGrpCd, cv);
	}

	// 메세지그룹 수정
	public long updateMsgGrp(String msgGrpCd, ContentValues values) {
		return update("TBL_MSG_GRP", values, "MSG_GRP_CD" + "=?", new String[] { msgGrpCd });
	}

	// 메세지그룹 : 알림 카운트 정리
	public void updateNewMsgCnt() {
		// Recounts each group listed by selectMsgGrpList. Example: group "7" with 5 messages, 2 of
		// them READ_YN 'N', gets NEW_MSG_CNT 2.
		Cursor cursor = selectMsgGrpList();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String msgGrpCd = getStringFromCursor(cursor, "MSG_GRP_CD");

			// 메세지그룹의 안 읽은 메세지 수 갱신
			execSQL("UPDATE " //
					+ "TBL_MSG_GRP" //
					+ " SET " //
					+ "NEW_MSG_CNT" //
					+ " = " //
					+ "CAST (" //
					+ "( SELECT COUNT(0) " //
					+ " FROM " //
					+ "TBL_MSG" //
					+ " WHERE " //
					+ "READ_YN" + " = " + "'" + "N" + "'"//
					+ " AND " //
					+ "MSG_GRP_CD" + " =" + "? )" //
					+ " AS INTEGER)" //
					+ " WHERE " //
					+ "MSG_GRP_CD" + "=" + "?", //
					new String[] { String.valueOf(msgGrpCd), String.valueOf(msgGrpCd) });

		}
		cursor.close();
	}

	// 메세지 읽음 상태로 변경 where(메세지그룹코드, 메세지고유번호 범위)
	public long updateReadMsg(String msgGrpCd, String firstUserMsgId, String lastUserMsgId) {
		// The range is inclusive. USER_MSG_ID has INTEGER affinity, so the bound text ids compare
		// as numbers: "9" to "12" marks ids 9, 10, 11 and 12 of that group. Group counts stay
		// unchanged until updateNewMsgCnt or updateRecentMsgGrp runs.
		ContentValues values = new ContentValues();
		values.put("READ_YN", "Y");
		String whereClause = "MSG_GRP_CD" + "=?" + " AND " //
				+ "USER_MSG_ID" + ">=?" + " AND " //
				+ "USER_MSG_ID" + "<=?";
		String[] whereArgs = new String[] { msgGrpCd, firstUserMsgId, lastUserMsgId };
		return update("TBL_MSG", values, whereClause, whereArgs);
	}

	// 메세지 읽음 상태로 변경 where(메세지아이디)
	public long updateReadMsgWhereMsgId(String msgId) {
		ContentValues values = new ContentValues();
		values.put("READ_YN", "Y");
		// Marks every message carrying this MSG_ID as read; the return value is how many rows
		// changed.
		return update("TBL_MSG", values, "MSG_ID" + "=?", new String[] { msgId });
	}

	// 메세지 읽음 상태로 변경 where(메세지고유번호)
	public long updateReadMsgWhereUserMsgId(String userMsgId) {
		ContentValues values = new ContentValues();
		values.put("READ_YN", "Y");
		return update("TBL_MSG", values, "USER_MSG_ID" + "=?", new String[] { userMsgId });
	}

	// 메세지그룹 : 최신 메세지로 갱신(1.USER_MSG_ID, 2.MSG_GRP_NM, 3. MSG_TEXT,
	// 4.MSG_TYPE, 5.REG_DATE, 6.readyn(new msg count update))
	public void updateRecentMsgGrp(Msg msg) {
		// Overwrites the group's summary with this message's fields and recounts unread messages
		// in one statement. It changes nothing when no group row has the code, so insertMsgGrp
		// must come first for a new group. String.valueOf stores a null field as the text "null",
		// not SQL NULL. The code is bound three times: as the new MSG_GRP_CD, in the subquery and
		// in the WHERE.
		execSQL("UPDATE " //
				+ "TBL_MSG_GRP" //
				+ " SET " //
				+ "USER_MSG_ID"//
				+ "=" //
				+ "?," //
				+ "MSG_GRP_NM" + "=" + "?," //
				+ "MSG_TEXT" + "=" + "?," //
				+ "MSG_GRP_CD" + "=" + "?," //
				+ "MSG_ID" + "=" + "?," //
				+ "MSG_TYPE" + "=" + "?," //
				+ "REG_DATE" + "=" + "?," //
				+ "NEW_MSG_CNT" //
				+ " = " //
				+ "CAST (" //
				+ "( SELECT COUNT(0) " //
				+ " FROM " //
				+ "TBL_MSG" //
				+ " WHERE " //
				+ "READ_YN" + " = " + "'" + "N" + "'"//
				+ " AND " //
				+ "MSG_GRP_CD" + " =" + "? )" //
				+ " AS INTEGER)" //
				+ " WHERE " //
				+ "MSG_GRP_CD" //
				+ "=" //
				+ "? " //
				+ "", //
				new String[] { String.valueOf(msg.userMsgId), //
						String.valueOf(msg.msgGrpNm), //
						String.valueOf(msg.msgText), //
						String.valueOf(msg.msgGrpCd), //
						String.valueOf(msg.msgId), //
						String.valueOf(msg.msgType), //
						String.valueOf(msg.regDate), //
						String.valueOf(msg.msgGrpCd), //
						String.valueOf(msg.msgGrpCd) });
	}
}

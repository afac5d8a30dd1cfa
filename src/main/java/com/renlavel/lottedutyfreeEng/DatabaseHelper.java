package com.renlavel.lottedutyfreeEng;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local "DB.db" store. Any version change rebuilds every table from scratch, so stored
 * rows do not survive an upgrade.
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	Context context = null;
	
	public DatabaseHelper(Context context, int version){
		super(context, "DB.db", null, version);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = null;
		
		// 지점 정보
		db.execSQL("DROP TABLE IF EXISTS branch");
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS branch (");
		sb.append("CD VARCHAR, ");		// 지점코드
		sb.append("CN INT, ");		// 대상 메시지 갯수
		sb.append("UDT VARCHAR");	// 수정일시
		sb.append(");");
		
		db.execSQL(sb.toString());
		
		// 지점별 메시지
		db.execSQL("DROP TABLE IF EXISTS br_msg");
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS br_msg (");
		sb.append("CD CHAR, ");		// 지점 코드
		sb.append("CDNM VARCHAR, ");		// 지점 이름
		sb.append("POI VARCHAR, ");		// 대상자
		sb.append("MT CHAR, ");			// 메시지 타입
		sb.append("ST CHAR, ");			// 메시지 상태
		sb.append("SCNT NUMERIC, ");		// 전송대상수
		sb.append("R NUMERIC, ");		// 반복횟수
		sb.append("DURL VARCHAR, ");	// 다운로드 URL
		sb.append("IURL VARCHAR, ");	// 이미지 URL
		sb.append("MSG VARCHAR, ");		// 메시지 내용
		sb.append("MSD VARCHAR, ");		// 메시지 전송시작시기
		sb.append("MED VARCHAR, ");		// 메시지 전송만료시기
		sb.append("SEX NUMERIC, ");		// 성별
		sb.append("DDT VARCHAR, ");	// 삭제일시
		sb.append("TOCD VARCHAR, ");	// 수신지CD
		sb.append("UDT VARCHAR, ");		// 수정일시
		// VCNT starts at 0 for new rows when no value is given.
		sb.append("VCNT NUMERIC DEFAULT 0, ");		// 확인회수
		sb.append("LD DATETIME");	// 로드일시
		sb.append(");");
		
		db.execSQL(sb.toString());
		
		db.execSQL("DROP TABLE IF EXISTS br_msg_history");
		
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS br_msg_history ( ");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(" CD CHAR, "); // 수신지CD
		sb.append("SD DATETIME, ");  // 수신일시
		sb.append("MSG VARCHAR, ");		// 메시지 내용
		sb.append("READ_YN INTEGER , ");  // 읽음 여부
		sb.append("DEL_YN INTEGER");	// 삭제 여부
		sb.append(");");
		
		db.execSQL(sb.toString());
		
		//푸시 기록
		db.execSQL("DROP TABLE IF EXISTS remote_push");
		
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS remote_push ( ");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("SD DATETIME, ");  // 수신일시
		sb.append("MSG VARCHAR");		// 메시지 내용
		sb.append(");");
		
		db.execSQL(sb.toString());
		
		//메시지 인벤토리
		db.execSQL("DROP TABLE IF EXISTS msgbox");
		
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS msgbox ( ");
		// AUTOINCREMENT keeps ids from being reused after rows are deleted.
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("TYPE VARCHAR NOT NULL , ");  
		sb.append("MIDX INT NOT NULL");	
		sb.append(");");
		
		db.execSQL(sb.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 테이블이 수정 되었을경우 호출됨
		// oldVersion : 이 전 버젼, newVersion : 새로 설치된 버젼
		onCreate(db);
	}
}

/*
 * Reads a downloaded INI file and applies it. Message-retention settings go to shared preferences,
 * and the branch summary and each listed code's message row go into the SQLite tables branch and
 * br_msg. Image URLs of type "02" messages are queued, and the installed app version is compared
 * with the server's. Every public method returns a DownloadResult whose code reports the outcome,
 * with 7 for any exception. Queued images are fetched one at a time: downloadImageChain skips
 * files already saved and starts a load for the first missing one. Each ImageDownloadListener then
 * calls back with the next index, reading the imageUrls list and context set by the latest public
 * call.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import ini.parser.IniReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*** INI파일을 읽어와 새로운 버전이나 푸시메세지등을 받아옵니다*/
public class VersionCheckManager 
{
	/**
	 * Holds only the most recent load task; each new download replaces it.
	 */
	private ImageLoadTask imageLoader;
	/**
	 * Replaced with a new list at the start of syncFromIniFile and checkUpdateOrSync; the download
	 * chain and its listeners then read it by index.
	 */
	ArrayList<String> imageUrls;
	/**
	 * Set by every public method and used by the download chain to find the pictures directory.
	 */
	Context context;
	/**INI파일을 가져와 푸시메세지등을 받아와 텍스트를 DB에 기록하고 이미지를 외부스토리지에 저장합니다*/
	public DownloadResult syncFromIniFile(String iniFileString, Context context) {
		DownloadResult result = new DownloadResult();
		this.context = context;		
		imageUrls = new ArrayList<String>();
		IniReader iniReader = null;
		
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(this.context,3);
			SQLiteDatabase myWritableDb = dbHelper.getWritableDatabase();
			File iniFile = new File(iniFileString);
			
			iniReader = new IniReader(iniFile);

			String str_msgKeep = iniReader.getValue("MSG_INFO", "MSG_KEEP");//푸시메세지  보관갯수지정
			String str_msgUpdate = iniReader.getValue("MSG_INFO", "MSG_UPDATE");
			String str_mUpdateDate = iniReader.getValue("MSG_INFO", "update_date");

			SharedPreferences.Editor prefEditor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			
			// Missing keys default to a keep count of 3 and an update value of 10; a non-numeric
			// value makes parseInt throw, which ends the whole sync with code 7.
			if (str_msgKeep == null)
				str_msgKeep = "3";
			if (str_msgUpdate == null)
				str_msgUpdate = "10";

			prefEditor.putInt("msg_keep", Integer.parseInt(str_msgKeep));
			prefEditor.putInt("msg_update", Integer.parseInt(str_msgUpdate));

			String str_useList = iniReader.getValue("BRANCH", "codeList");
			String str_codeCount = iniReader.getValue("BRANCH", "codeCount");
			String str_bUpdateDate = iniReader.getValue("BRANCH", "updateDate");

			//업데이트일을 shared_preferences에 저장
			prefEditor.putString("update_date", str_bUpdateDate);
			// commit writes synchronously, so the preferences are saved before the database work
			// starts.
			prefEditor.commit();

			//DB 브런치 테이블에 저장
 			ContentValues values_br = new ContentValues();
			values_br.put("CD", str_useList);//인식코드 목록 저장
			values_br.put("CN", str_codeCount);//인식코드 갯수 저장
			values_br.put("UDT", str_bUpdateDate);

			Cursor cursor = myWritableDb.rawQuery("SELECT CD , CN , UDT FROM branch", null);
			cursor.moveToFirst();

			// The branch table is treated as one row: it is inserted when the table is empty.
			// Otherwise every row is overwritten, but only when the file's updateDate is present
			// and differs from the stored UDT.
			if (cursor.getCount() == 0) {
				myWritableDb.insert("branch", null, values_br);
			} else {
				if (str_bUpdateDate != null && cursor.getCount() != 0 && !str_bUpdateDate.equals(cursor.getString(2))) {
					cursor.moveToFirst();
					myWritableDb.update("branch", values_br, null, null);
				}
			}

			cursor.close();

			Log.d("ljjf1", "versionCheckINIParserVerSionCdUpdate codeList["+str_useList+"]");
			if (str_useList != null) 
			{
				// delimiter:"|"
				List<String> codeList = Arrays.asList(str_useList.split("\\|"));
				for (int i = 0; i < codeList.size(); i++) 
				{
					String readCdId = codeList.get(i);

					String str_code = iniReader.getValue(readCdId, "code");
					String str_codeName = iniReader.getValue(readCdId, "codeName");
					String str_poi = iniReader.getValue(readCdId, "poi");
					String str_messageType = iniReader.getValue(readCdId, "messageType");
					String str_sendType = iniReader.getValue(readCdId, "sendType");
					String str_sendCount = iniReader.getValue(readCdId, "sendCount");
					String str_radius = iniReader.getValue(readCdId, "radius");
					String str_directURL = iniReader.getValue(readCdId, "directURL");
					String str_imageURL = iniReader.getValue(readCdId, "imageURL");
					String str_message = iniReader.getValue(readCdId, "message");
					String str_messageStartDate = iniReader.getValue(readCdId, "messageStartDate");
					String str_messageEndDate = iniReader.getValue(readCdId, "messageEndDate");
					String str_updateDate = iniReader.getValue(readCdId, "updateDate");

					String str_sexInfo = iniReader.getValue(readCdId, "sexInfo");
					String str_departDate = iniReader.getValue(readCdId, "departDate");
					String str_takeOverProCd = iniReader.getValue(readCdId, "takeOverProNm");

					// A missing or empty sendCount becomes "1", and missing URL and targeting
					// fields become empty strings, so those columns are stored as text rather than
					// null.
					if (str_sendCount == null || "".equals(str_sendCount)) {
						str_sendCount = "1";
					}

					if (str_directURL == null) {
						str_directURL = "";
					}

					if (str_imageURL == null) {
						str_imageURL = "";
					}

					if (str_sexInfo == null)
					{
						str_sexInfo = "";
					}

					if (str_departDate == null)
					{
						str_departDate = "";
					}

					if (str_takeOverProCd == null)
					{
						str_takeOverProCd = "";
					}

					
					//DB 브런치메세지 테이블에 저장
					ContentValues values = new ContentValues();
					values.put("CD", str_code);
					values.put("CDNM", str_codeName);
					values.put("POI", str_poi);
					values.put("MT", str_messageType);
					values.put("ST", str_sendType);
					values.put("SCNT", str_sendCount);
					values.put("R", str_radius);
					values.put("DURL", str_directURL);
					values.put("IURL", str_imageURL);
					values.put("MSG", str_message);
					values.put("MSD", str_messageStartDate);
					values.put("MED", str_messageEndDate);
					values.put("SEX", str_sexInfo);
					values.put("DDT", str_departDate);
					values.put("TOCD", str_takeOverProCd);
					values.put("UDT", str_updateDate);

					// Rows are keyed by code. A new code is inserted; an existing one is rewritten
					// only when its stored UDT differs from the file's updateDate, compared
					// null-safely by TextUtils.equals.
					Cursor cursor_msg = myWritableDb.rawQuery("SELECT CD ,UDT FROM br_msg WHERE CD=?", new String[]{String.valueOf(str_code)});
					cursor_msg.moveToFirst();

					if (cursor_msg.getCount() == 0) 
					{
						myWritableDb.insert("br_msg", null, values);//테이블에 값이 업는 인식아이디 row 를 insert
					} 
					else 
					{
						if (cursor_msg.getCount() != 0 && !TextUtils.equals(cursor_msg.getString(1), str_updateDate)) 
						{
							myWritableDb.update("br_msg", values, "CD=?", new String[]{String.valueOf(str_code)});//테이블에 값이 있는 아이디에 row를 update
						}
					}
					cursor_msg.close();

					// Only type "02" messages queue their image URL for download.
					if (str_messageType != null && str_imageURL != null && str_messageType.equals("02")) 
					{
						imageUrls.add(str_imageURL);
					}
				}

				if (imageUrls.size() ==0)
				{	//다운받을 이미지가 없을때 동작안하도록 함
				}
				else
				{
					String filename = imageUrls.get(0);
					// Starts the chain at index 0; each later image is requested from a listener
					// callback, not from this loop.
					downloadImageChain(filename, 0, imageUrls.size());
				}
			}

			result = new DownloadResult();
			result.setCode(1);
			result.setMessage(null);
			result.setDetail(null);
			
			dbHelper.close();
		}
		catch (Exception e) {
			result.setCode(7);
			e.printStackTrace();
		}

		return result;
	}
	
	/**기존의 INI파일을 가져와 갱신기록만을 반환합니다.*/
	public DownloadResult readRecentUpdateDate(String iniPath, Context context, String trigger) 
	{
		// Returns code 3 with the RECENT_UPDATE update_date in detail, or 7 if the file cannot be
		// read; nothing is written.
		DownloadResult result = new DownloadResult();
		this.context = context;
		IniReader iniReader = null;
		try {
			File iniFile = new File(iniPath);
			iniReader = new IniReader(iniFile);
			String str_updateDate = iniReader.getValue("RECENT_UPDATE", "update_date");
			result = new DownloadResult();
			result.setCode(3);
			result.setMessage(null);
			result.setDetail(str_updateDate);
		} 
		catch (Exception e) {
			result.setCode(7);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns code 0, with the version type in message and the version text in detail, when the
	 * installed version is lower, the type is "MI" or "MA" and trigger is "splash". Otherwise it
	 * returns -1, or 7 on any exception.
	 */
	public DownloadResult checkSplashUpdate(String iniPath, Context context, String trigger) 
	{
		DownloadResult result = new DownloadResult();
		this.context = context;

		IniReader iniReader = null;
		try 
		{
			File iniFile = new File(iniPath);
			iniReader = new IniReader(iniFile);

			String str_version = iniReader.getValue("VERSION", "AND_EN_VERSION");
			String str_updateDate = iniReader.getValue("VERSION", "AND_EN_UPDATEDATE");
			String str_versionType = iniReader.getValue("VERSION", "AND_EN_TYPE");
			String str_versionMessage = iniReader.getValue("VERSION", "AND_EN_MESSAGE");

			// Versions are compared as floats: installed "1.5" and server "1.6" give 1.5 < 1.6. A
			// missing or non-numeric version on either side throws and yields code 7.
			float versionCurrent = Float.parseFloat(getAppVersion(context));
			float versionServer = Float.parseFloat(str_version);
			if (versionCurrent < versionServer && (str_versionType.equals("MI") || str_versionType.equals("MA"))
					&& trigger.equals("splash")) 
			{
				result.setCode(0);
				result.setMessage(str_versionType);
				result.setDetail(str_versionMessage);
			} 
			else
			{
				result.setCode(-1);
			}
		} 
		catch (Exception e) {
			result.setCode(7);
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * With trigger "updateCheck", only RECENT_UPDATE update_date is reported, as code 3. Any other
	 * trigger runs the same preference, branch and message sync as syncFromIniFile and then checks
	 * the version. The result is code 0 for a required update on "splash", 2 for "timer" and 1
	 * otherwise.
	 */
	public DownloadResult checkUpdateOrSync(String iniPath, Context context, String trigger) 
	{
		this.context = context;
		DownloadResult result = new DownloadResult();
		imageUrls = new ArrayList<String>();
		IniReader iniReader = null;
		
		try {
			
			File iniFile = new File(iniPath);
			iniReader = new IniReader(iniFile);
			
			if (trigger.equals("updateCheck"))
			{
				String str_updateDate = iniReader.getValue("RECENT_UPDATE", "update_date");
				result.setCode(3);
				result.setMessage(null);
				result.setDetail(str_updateDate);
			}
			else 
			{
				DatabaseHelper dbHelper = new DatabaseHelper(this.context,3);
				SQLiteDatabase myWritableDb = dbHelper.getWritableDatabase();

				String str_version = iniReader.getValue("VERSION", "AND_EN_VERSION");
				String str_versionUpdateDate = iniReader.getValue("VERSION", "AND_EN_UPDATEDATE");
				String str_versionType = iniReader.getValue("VERSION", "AND_EN_TYPE");
				String str_versionMessage = iniReader.getValue("VERSION", "AND_EN_MESSAGE");

				String str_msgKeep = iniReader.getValue("MSG_INFO", "MSG_KEEP");//푸시메세지  보관갯수지정
				String str_msgUpdate = iniReader.getValue("MSG_INFO", "MSG_UPDATE");
				String str_mUpdateDate = iniReader.getValue("MSG_INFO", "update_date");

				
				SharedPreferences.Editor prefEditor = context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();

				if (str_msgKeep == null)
					str_msgKeep = "3";
				if (str_msgUpdate == null)
					str_msgUpdate = "10";

				prefEditor.putInt("msg_keep", Integer.parseInt(str_msgKeep));
				prefEditor.putInt("msg_update", Integer.parseInt(str_msgUpdate));

				prefEditor.putString("update_date", str_mUpdateDate);
				prefEditor.commit();

				String str_useList = iniReader.getValue("BRANCH", "codeList");
				String str_codeCount = iniReader.getValue("BRANCH", "codeCount");
				String str_bUpdateDate = iniReader.getValue("BRANCH", "updateDate");

				//DB 브런치 테이블에 저장
				ContentValues values_br = new ContentValues();
				values_br.put("CD", str_useList);
				values_br.put("CN", str_codeCount);
				values_br.put("UDT", str_bUpdateDate);

				Cursor cursor = myWritableDb.rawQuery("SELECT CD , CN , UDT FROM branch", null);
				cursor.moveToFirst();

				if (cursor.getCount() == 0) {
					myWritableDb.insert("branch", null, values_br);
				} else {
					if (str_bUpdateDate != null && cursor.getCount() != 0 && !str_bUpdateDate.equals(cursor.getString(2))) {
						myWritableDb.update("branch", values_br, null, null);
					}
				}

				cursor.close();

				if (str_useList != null) {
					// delimiter:"|"
					List<String> codeList = Arrays.asList(str_useList.split("\\|"));
					for (int i = 0; i < codeList.size(); i++) {
						String readCdId = codeList.get(i);

						String str_code = iniReader.getValue(readCdId, "code");
						String str_codeName = iniReader.getValue(readCdId, "codeName");
						String str_poi = iniReader.getValue(readCdId, "poi");
						String str_messageType = iniReader.getValue(readCdId, "messageType");
						String str_sendType = iniReader.getValue(readCdId, "sendType");
						String str_sendCount = iniReader.getValue(readCdId, "sendCount");
						String str_radius = iniReader.getValue(readCdId, "radius");
						String str_directURL = iniReader.getValue(readCdId, "directURL");
						String str_imageURL = iniReader.getValue(readCdId, "imageURL");
						String str_message = iniReader.getValue(readCdId, "message");
						String str_messageStartDate = iniReader.getValue(readCdId, "messageStartDate");
						String str_messageEndDate = iniReader.getValue(readCdId, "messageEndDate");
						String str_updateDate = iniReader.getValue(readCdId, "updateDate");

						String str_sexInfo = iniReader.getValue(readCdId, "sexInfo");
						String str_departDate = iniReader.getValue(readCdId, "departDate");
						String str_takeOverProCd = iniReader.getValue(readCdId, "takeOverProNm");

						//DB 브런치메세지 테이블에 저장
						ContentValues values = new ContentValues();
						values.put("CD", str_code);
						values.put("CDNM", str_codeName);
						values.put("POI", str_poi);
						values.put("MT", str_messageType);
						values.put("ST", str_sendType);
						// Unlike syncFromIniFile, no defaults are applied here, so missing fields
						// are stored as null.
						values.put("SCNT", str_sendCount);
						values.put("R", str_radius);
						values.put("DURL", str_directURL);
						values.put("IURL", str_imageURL);
						values.put("MSG", str_message);
						values.put("MSD", str_messageStartDate);
						values.put("MED", str_messageEndDate);
						values.put("SEX", str_sexInfo);
						values.put("DDT", str_departDate);
						values.put("TOCD", str_takeOverProCd);
						values.put("UDT", str_updateDate);

						Cursor cursor_msg = myWritableDb.rawQuery("SELECT CD ,UDT FROM br_msg WHERE CD=?", new String[]{String.valueOf(str_code)});
						cursor_msg.moveToFirst();

						// Sections without updateDate are skipped entirely: nothing is inserted or
						// updated and no image is queued.
						if(str_updateDate == null){
							//updateDate 사전에 null 허용 처리함.
						}else if (cursor_msg.getCount() == 0) {
							myWritableDb.insert("br_msg", null, values);
						} else {
							if (cursor_msg.getCount() != 0 && !str_updateDate.equals(cursor_msg.getString(1))) {
								myWritableDb.update("br_msg", values, "CD=?", new String[]{String.valueOf(str_code)});
							}
						}

						if(str_updateDate != null){
							if (str_messageType != null && str_imageURL != null && str_messageType.equals("02")) {
								imageUrls.add(str_imageURL);
							}
						}
						cursor_msg.close();
					}

					if (imageUrls.size() !=0)
					{	
						String filename = imageUrls.get(0);
						downloadImageChain(filename, 0, imageUrls.size());
					}
					else
					{	//다운받을 이미지가 없을때 동작안하도록 함
					}
				}

				// The database is closed before the version check, so a version parse failure
				// after this point leaves the synced rows in place.
				dbHelper.close();
 				
				// getAppVersion returns null when the package info cannot be read; parsing null
				// throws, and the result becomes code 7 even though the sync already finished.
				float versionCurrent = Float.parseFloat(getAppVersion(context));
				float versionServer = Float.parseFloat(str_version);
				if (versionCurrent < versionServer && (str_versionType.equals("MI") || str_versionType.equals("MA"))
						&& trigger.equals("splash")) {
					result = new DownloadResult();
					result.setCode(0);
					result.setMessage(str_versionType);
					result.setDetail(str_versionMessage);
					
					return result;
				} 
				else 
				{
					result = new DownloadResult();
					result.setCode(1);
					// Timer-triggered syncs report 2 instead of 1.
					if(trigger.equals("timer")){
						result.setCode(2);
					}
					result.setMessage(null);
					result.setDetail(null);
				}
			}
		}
		catch (Exception e) {
			result.setCode(7);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the installed versionName, or null if the lookup throws.
	 */
	private String getAppVersion(Context context) {
		String version = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		return version;
	}
	
	/**
	 * Walks imageUrls from idx. A file already saved is skipped by recursing to the next index,
	 * and the first missing file starts a load whose listener continues the chain. With count 3
	 * and only the second file saved, it loads index 0; on that callback it skips index 1 and
	 * loads index 2.
	 */
	void downloadImageChain(String filename, int idx, int count) {
		try {
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// Uses the same last-segment naming as the listeners use when saving.
			File imgFile = new File(dir.getAbsolutePath(),filename.substring(filename.lastIndexOf("/")+1));
			if(imgFile.exists()){	//이미지 존재하는경우
				if(idx < count-1){	//마지막요소인지 체크하여 다음 이미지 다운로드 진행
					filename = imageUrls.get(idx+1);
					downloadImageChain(filename, idx+1, count);
				}
			}
			else{	//이미지 존재하지 않는경우
				startImageDownload(filename, idx, count);
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
	}
	
	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect.
	 */
	byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
		return ostream.toByteArray();
	}
	
	/**
	 * Replaces imageLoader with a new task whose listener carries idx and count, so it can request
	 * the next image.
	 */
	private void startImageDownload(String filename, int idx, int count) {
		imageLoader = new ImageLoadTask(context, new ImageDownloadListener(this, idx, count, filename));
		imageLoader.execute(filename);
	}	

}

/*
 * Shows one message-box entry as a borderless popup, in either an image form or a text form chosen
 * from the launching intent's extras. onCreate finds the two layout containers and the shared
 * "pref" preferences, then calls readIntent. readIntent reads the extras, picks the form and calls
 * showLayout, which fills the views and sends their clicks to onClick. The picture is taken from
 * the app's external Pictures directory by file name, or fetched through ImageLoadTask when no
 * cached copy exists. Each close or link path clears "isAlreadyStart" and resets the static
 * showing flag before finishing.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drataro.sdk.api.request.ReadMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

/**
 * 메시지함 상세 보기 액티비티
 */
public class MsgboxPopupActivity extends Activity implements View.OnClickListener {
	/**
	 * Application context set in onCreate, used for file paths, preferences and the database
	 * helper.
	 */
	Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEditor;
	/**
	 * Bitmap decoded from the cached image file; it is recycled when a close button is pressed.
	 */
	private Bitmap bitmap = null;
	private String title;
	private String imageUrl;
	private String linkUrl;
	private String messageType;
	private String extraText;
	private String message;
	private String sentDate;
	private String msgCode;
	private String cdName;
	/**
	 * Id from the "_id" int extra, 0 when absent; it is sent to ReadMsg when the text link is
	 * followed.
	 */
	private int msgId;

	private Cursor cursor = null;
	private LinearLayout imageLayout;
	private LinearLayout textLayout;
	ImageView contentImage;
	private ImageLoadTask downloadTask;
	/**
	 * Static, so every instance shares it; set once a layout is shown, cleared on each close path
	 * and read through isShowing.
	 */
	private static boolean showing = false;

	// popup 레이아웃 보여주기
	private void showLayout(int type, float width) {
		// Type 0 builds the image form and type 1 the text form; any other value leaves both
		// containers as the layout file sets them.
		switch (type) {
		// 이미지 팝업 화면 설정
		case 0:
			imageLayout.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.GONE);

			ImageView top = (ImageView) findViewById(R.id.type_image_header_img);
			ImageView close = (ImageView) findViewById(R.id.type_image_close);
			// contentImage must be assigned before loadImage runs, because loadImage draws into
			// it.
			contentImage = (ImageView) findViewById(R.id.type_image_content);

			if ("00".equals(msgCode))
				top.setBackgroundResource(R.drawable.push_image_title);
			else
				top.setBackgroundResource(R.drawable.push_image_title);


			loadImage(imageUrl);

			close.setOnClickListener(this);
			contentImage.setOnClickListener(this);
			break;
		// 텍스트 팝업 화면 설정
		case 1:
			imageLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);

			ImageView topImage = (ImageView) findViewById(R.id.ll_text_top_img);
			ImageView closeBtn = (ImageView) findViewById(R.id.type_text_close);
			TextView textContentMain = (TextView) findViewById(R.id.type_text_content_main);
			TextView textContentSub = (TextView) findViewById(R.id.type_text_content_sub);
			ImageView go = (ImageView) findViewById(R.id.type_text_go);

			if ("00".equals(msgCode)) {
				topImage.setImageResource(R.drawable.lotte_internet_top);
				textContentMain.setText(title);
			} else {
				topImage.setImageResource(R.drawable.lotte_top);
				// For codes other than "00" the heading is the dutyfree string, a space, and the
				// name from the "cdnm" extra.
				textContentMain.setText(getString(R.string.dutyfree) + " " + cdName);
			}


			textContentSub.setText(message);

			closeBtn.setOnClickListener(this);
			go.setOnClickListener(this);

			if (linkUrl == null || linkUrl.equals("") || linkUrl.equals("00") || linkUrl.equals("http://"))
				go.setVisibility(View.GONE);

			break;
		}
	}

	// 이미지 화면 출력
	private void loadImage(String img) {
		try {
			File resultRoot =  context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// The cache name is the text after the last slash, so ".../img/a.png" gives "a.png";
			// with no slash, lastIndexOf gives -1 and the whole string is used.
			File resultFile = new File(resultRoot.getAbsolutePath(), img.substring(img.lastIndexOf("/") + 1));

			if (resultFile.exists()) {
				if(bitmap != null) {
					bitmap = null;
				}

				bitmap = BitmapFactory.decodeFile(resultFile.toString());

				contentImage.setBackgroundDrawable(null);
				contentImage.setImageBitmap(bitmap);
			} else {
				// No cached copy, so the image is fetched asynchronously and the callback delivers
				// it to this popup.
				downloadImage(img);
			}
		} catch (Exception e) {
			// Failures such as a null external directory or a null URL are only printed, and the
			// content image stays empty.
			e.printStackTrace();
		}
	}

	// 히스토리에 저장
	private void saveHistory(String code, String message, boolean read) {
		// Writes only when msgId is not negative: one read, not-deleted history row stamped with
		// the local time, then a msgbox row pointing at it.
		if (msgId >= 0) {
			DatabaseHelper helper = new DatabaseHelper(context, 3);
			SQLiteDatabase db = helper.getWritableDatabase();

			ContentValues historyValues = new ContentValues();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date();
			String time = dateFormat.format(now);
			historyValues.put("CD", code);
			historyValues.put("SD", time);
			historyValues.put("MSG", message);
			historyValues.put("READ_YN", 1);
			historyValues.put("DEL_YN", 0);
			db.insert("br_msg_history", null, historyValues);

			ContentValues msgboxValues = new ContentValues();
			// Takes the largest _id, which is the row just inserted, as the MIDX of the msgbox
			// entry.
			cursor = db.rawQuery("SELECT _id FROM br_msg_history order by _id desc ", null);
			cursor.moveToFirst();
			msgboxValues.put("TYPE", "br_msg");
			msgboxValues.put("MIDX", cursor.getInt(0));
			db.insert("msgbox", null, msgboxValues);

			cursor.close();
			db.close();
		}
	}

	/**
	 * 상태 여부 확인
	 */
	public static boolean isShowing() {
		return showing;
	}

	// 비트맵 바이트 단위로 변경
	byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}

	// 이미지 다운로드
	private void downloadImage(String url) {
		downloadTask = new ImageLoadTask(context, new MsgboxImageCallback(
				MsgboxPopupActivity.this, url));
		downloadTask.execute(url);
	}

	// input data 확인
	private void readIntent() {
		// 화면 투명하게
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// 바깥 영역 터치로 닫히지 않게 함
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			// The call needs API 11; this check is strictly greater than HONEYCOMB, so it runs
			// from API 12 on.
			setFinishOnTouchOutside(false);
		}

		Intent intent = getIntent();

		title = intent.getStringExtra("title");
		msgCode = intent.getStringExtra("cd");
		linkUrl = intent.getStringExtra("durl");
		// The longer prefix ending in s is tested first because it contains the shorter one; it
		// becomes https and the bare prefix becomes http, replacing every occurrence.
		if(linkUrl.contains("lottedutyfrees")) {
			linkUrl = intent.getStringExtra("durl").replace("lottedutyfrees","https");
		} else if(linkUrl.contains("lottedutyfree")) {
			linkUrl = intent.getStringExtra("durl").replace("lottedutyfree","http");
		}
		imageUrl = intent.getStringExtra("iurl");
		messageType = intent.getStringExtra("mt");
		message = intent.getStringExtra("msg");
		msgId = intent.getIntExtra("_id", 0);
		cdName = intent.getStringExtra("cdnm");

		// A missing title falls back to the message body.
		if (title == null) {
			title = message;
		}

		// Any messageType other than "01", including null, shows the image form.
		int type = 0;
		// 메시지 타입 확인
		if ("01".equals(messageType))
			type = 1;

		showLayout(type, 0);

		showing = true;
	}

	// 종료
	public void close() {
		showing = false;
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		DatabaseHelper helper = new DatabaseHelper(context, 3);
		SQLiteDatabase db = helper.getWritableDatabase();
		// 종료 및 클릭 이벤트 발생
		switch (v.getId()) {
		case R.id.type_image_close:
		case R.id.type_text_close:
			prefEditor.putString("isAlreadyStart", "");
		    prefEditor.commit();

			if (bitmap != null) {
				bitmap.recycle();
			}

			showing = false;
			finish();
			break;
		case R.id.type_text_go:
			// Reports this message as read through ReadMsg before opening the link; the reply goes
			// to MsgboxApiCallback.
			JSONArray msgIds = new JSONArray();
			msgIds.put(msgId);

			ReadMsg readMsg = new ReadMsg(getApplicationContext());
			readMsg.request(null, msgIds, new MsgboxApiCallback(this));

			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", linkUrl);
			// CLEAR_TOP with SINGLE_TOP reuses a WebViewActivity already on top of the task
			// instead of stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			prefEditor.putString("isAlreadyStart", "");
			prefEditor.commit();

			startActivity(intent);

			showing = false;
			finish();
			break;
		case R.id.type_image_content:
			// Without a usable link the image tap does nothing and the popup stays open.
			if(linkUrl == null || linkUrl.equals("") || linkUrl.equals("00") || linkUrl.equals("http://"))
				break;

			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", linkUrl);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			prefEditor.putString("isAlreadyStart", "");
			prefEditor.commit();

			startActivity(intent);

			showing = false;
			finish();
			break;
		}
		db.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the window settings and the chosen layout from the same intent when a
		// configuration change reaches this activity without recreating it.
		readIntent();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_msgbox);


		context = getApplicationContext();
		extraText = "";
		prefs = context.getSharedPreferences("pref", MODE_PRIVATE);
		prefEditor = prefs.edit();
		imageLayout = (LinearLayout) findViewById(R.id.type_image);
		textLayout = (LinearLayout) findViewById(R.id.type_text);

		// Must come after the containers are found, since showLayout toggles their visibility.
		readIntent();
	}

	// 키 이벤트.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is consumed without calling the superclass, so back and menu do nothing
		// and the buttons are the only way out.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true; // 백 버튼 막음
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the popup by any route clears the start marker in preferences.
		prefEditor.putString("isAlreadyStart", "");
		prefEditor.commit();
	}
}

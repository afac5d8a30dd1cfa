package com.drataro.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.MsgGrp;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.PushReceiver;
import com.drataro.sdk.push.mqtt.MQTTService;
import com.drataro.sdk.push.mqtt.RestartReceiver;
import com.drataro.sdk.view.Badge;

import org.json.JSONObject;

public class PMS implements IPMSConsts {
	Context mContext;
	final private Prefs mPrefs;
	final PMSDB mDB;
	private OnReceivePushListener onReceivePushListener;
	private static PMS instance;
	AUTH authStatus = AUTH.PENDING;
	public enum AUTH {
		PENDING,PROGRESS,FAIL,COMPLETE
	}

	private PMS(Context context) {
		mDB = PMSDB.getInstance(context);
		mPrefs = new Prefs(context);
		CLog.i("Version:"+PMS_VERSION+",UpdateDate:201706121322");
		initOption(context);
		// The cleanup runs off the calling thread, so getInstance returns before it finishes and
		// early queries may still see expired rows.
		new Thread(new Runnable() {
			public void run() {
				CLog.i("refreshDBHandler:start");
				// expire time 동안 확인되지 않은 push는 삭제 
				mDB.deleteExpireMsg();
				
				// group되어있지만 message가 없는 msggrp 삭제
				mDB.deleteEmptyMsgGrp();
				
				// 메시지 목록 재조회 요청
				if(mContext!=null) {
					// mContext is assigned only after the constructor returns, in getInstance, so
					// this broadcast goes out only if the thread gets here after that; otherwise
					// the requery is skipped.
					mContext.sendBroadcast(new Intent(RECEIVER_REQUERY));
				}
				CLog.i("refreshDBHandler:end");
			}
		}).start();
	}
	
	/**
	 * Returns false on any exception, including when no instance exists yet. On success the next
	 * getInstance builds a fresh PMS, rerunning initOption, the cleanup thread and GCM
	 * registration.
	 */
	public static boolean clear() {
		boolean result = true;
		try {
			// The cert status is reset before the instance is dropped, because instance.mContext
			// is unreachable afterwards.
			PMSUtil.setDeviceCertStatus(instance.mContext,DEVICECERT_PENDING);
			instance.unregisterReceiver();
			instance = null;
		}catch(Exception e) {
			result = false;
		}
		return result;
	}
	
	private void setmContext(Context context) {
		mContext = context;
	}

	private void unregisterReceiver() {
		Badge.getInstance(mContext).unregisterReceiver();
	}

	/**
	 * GCM registration happens only when the singleton is first created. Later calls just replace
	 * mContext with the latest context passed in.
	 */
	public static PMS getInstance(Context context) {
		CLog.d("getInstance:projectId="+PMSUtil.getGCMProjectId(context));
		if (instance == null) {
			instance = new PMS(context);
			// push 사용하지 않는다면 등록하지 않는다.
			if (PMSUtil.getIsGCMPush(context)&&PhoneState.isAvailablePush()) {
				PushReceiver.gcmRegister(context,PMSUtil.getGCMProjectId(context));
			}
		}
		instance.setmContext(context);
		return instance;
	}
	
	public static PMS getInstance(Context context, String senderId) {
		// The sender id is stored before getInstance, so a first-time creation registers with this
		// id.
		PMSUtil.setGCMProjectId(context, senderId);
		return getInstance(context);
	}
	
	/**
	 * Each option is written only when unset, so values the app set earlier survive a new
	 * instance. A showing time below 1 is reset to 10000 ms (10 s).
	 */
	private void initOption(Context context) {
		// init options
		if (StringUtil.isEmpty(mPrefs.getString(PREF_RING_FLAG))) {
			mPrefs.putString(PREF_RING_FLAG, FLAG_Y);
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_VIBE_FLAG))) {
			mPrefs.putString(PREF_VIBE_FLAG, FLAG_Y);
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_ALERT_FLAG))) {
			mPrefs.putString(PREF_ALERT_FLAG, FLAG_Y);
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_MAX_USER_MSG_ID))) {
			mPrefs.putString(PREF_MAX_USER_MSG_ID, "-1");
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_SCREEN_WAKEUP_FLAG))) {
			mPrefs.putString(PREF_SCREEN_WAKEUP_FLAG, FLAG_Y);
		}
		if(StringUtil.isEmpty(PMSUtil.getServerUrl(context))) {
			PMSUtil.setServerUrl(context, API_SERVER_URL);
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_POPUP_CANCEL_TEXT))) {
			mPrefs.putString(PREF_POPUP_CANCEL_TEXT, "CLOSE");
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_POPUP_CONFIRM_TEXT))) {
			mPrefs.putString(PREF_POPUP_CONFIRM_TEXT, "OK");
		}
		if (StringUtil.isEmpty(mPrefs.getString(PREF_PUSH_POPUP_ACTIVITY))) {
			mPrefs.putString(PREF_PUSH_POPUP_ACTIVITY, DEFAULT_PUSH_POPUP_ACTIVITY);
		}
		if (mPrefs.getInt(PREF_PUSH_POPUP_SHOWING_TIME)<1) {
			mPrefs.putInt(PREF_PUSH_POPUP_SHOWING_TIME, 10000);
		}
	}

	/**
	 * noti(push) 수신시 진동 사용 여부를 설정한다.
	 * @param isVibrate true-진동사용, false-진동미사용
	 */
	public void setVibeMode(boolean isVibrate) {
		mPrefs.putString(PREF_VIBE_FLAG, isVibrate?"Y":"N");
	}
	
	/**
	 * noti(push) 수신시 벨소리 사용 여부를 설정한다.
	 * @param isSound
	 */
	public void setRingMode(boolean isSound) {
		mPrefs.putString(PREF_RING_FLAG, isSound?"Y":"N");
	}
	
	/**
	 * noti(push) 수신시 알림창 표시 여부를 설정한다. 
	 * @param show 알림창 표시 여부 - true:표시함, false: 표시하지 않음
	 */
	public void setPopupNoti(boolean show) {
		mPrefs.putString(PREF_ALERT_FLAG, show?"Y":"N");
	}
	
	/** 
	 * 알림창 취소버튼 텍스트 설정
	 * @param text 취소버튼명
	 */
	public void setPopupCancelText(String text) {
		mPrefs.putString(PREF_POPUP_CANCEL_TEXT, text);
	}

	/**
	 * 알림창 확인버튼 텍스트 설정
	 * @param text 확인버튼명
	 */
	public void setPopupConfirmText(String text) {
		mPrefs.putString(PREF_POPUP_CONFIRM_TEXT, text);
	}

	/**
	 * 광고성메시지 수신여부를 반환한다.
	 * @return "Y" or "N" 으로 반환한다. "Y"- 수신함, "N"- 수신안함
	 */
	public String getMktFlag() {
		return mPrefs.getString(PREF_MKT_FLAG);
	}

	/**
	 * 메시지(쪽지)수신여부를 반환한다.
	 * @return "Y" or "N" 으로 반환한다. "Y"- 수신함, "N"- 수신안함
	 */
	public String getMsgFlag() {
		return mPrefs.getString(PREF_MSG_FLAG);
	}

	/**
	 * 안내 메시지 수신여부를 반환한다.
	 * @return "Y" or "N" 으로 반환한다. "Y"- 수신함, "N"- 수신안함
	 */
	public String getInfoFlag() {
		return mPrefs.getString(PREF_INFO_FLAG);
	}

	/**
	 * push 수신여부를 반환한다.
	 * @return "Y" or "N" 으로 반환한다. "Y"- 수신함, "N"- 수신안함
	 */
	public String getNotiFlag() {
		return mPrefs.getString(PREF_NOTI_FLAG);
	}

	/**
	 * push수신시 깨어있는 스크린을 유지하고 싶을때 true 설정
	 * @param flag true-깨어있는 스크린 유지, false-깨어있는 스크린 유지안함
	 */
	public void setScreenWakeup(boolean flag) {
		mPrefs.putString(PREF_SCREEN_WAKEUP_FLAG, flag?"Y":"N");
	}

	/**
	 * 메시지함 목록 조회
	 * @return 메시지함 목록에 대한 정보를 갖는 cursor
	 */
	public Cursor selectMsgGrpList() {
		return mDB.selectMsgGrpList();
	}
	
	/**
	 * 메시지함 정보 조회
	 * @param messageGroupID 메시지 그룹 id
	 */
	public MsgGrp selectMsGrp(String messageGroupID) {
		return mDB.selectMsgGrp(messageGroupID);
	}
	
	/**
	 * 메시지함 정보 수정
	 * ex) ContentValues values = new ContentValues();
	 * 		values.put("title", title);
	 * 		values.put("cont1", cont1);
	 * 		values.put("cont2", cont2);
	 * 		values.put("cont3", cont3);
	 * 		values.put("read_cnt", 0);
	 * 		values.put("reg_dtime", System.currentTimeMillis());
	 *  	updateMsgGrp(grp_id, values);
	 * @param messageGroupID 메시지 그룹 id
	 * @param values 업데이트 할 컬럼 값을 갖는 ContentValues 객체
	 * @return 업데이트한 데이터 카운트
	 */
	public long updateMsgGrp(String messageGroupID, ContentValues values) {
		return mDB.updateMsgGrp(messageGroupID, values);
	}
	
	/**
	 * 메시지함 삭제
	 * @param messageGroupID 메시지 그룹 id
	 * @return 삭제한 데이터 카운트
	 */
	public long deleteMsgGrp(String messageGroupID) {
		return mDB.deleteMsgGrp(messageGroupID);
	}
	
	/**
	 * 모든 메시지 삭제
	 */
	public void deleteAll() {
		mDB.deleteAll();
	}

	/**
	 * 빈 메시지함 삭제
	 */
	public void deleteEmptyMsgGrp() {
		mDB.deleteEmptyMsgGrp();		
	}

	/**
	 * 만료된 메시지 삭제
	 * @return 삭제한 데이터 카운트
	 */
	public long deleteExpireMsg() {
		return mDB.deleteExpireMsg();		
	}

	/**
	 * 메시지함 닫기
	 * @param context 
	 */
	public void closeMsgBox(Context context) {
		context.sendBroadcast(new Intent(RECEIVER_CLOSE_INBOX));
	}

	/**
	 * 새로운 메시지 갯수 반환
	 * @return 새로운 메시지 갯수
	 */
	public int selectNewMsgCnt() {
		return mDB.selectNewMsgCnt();
	}
	
	/**
	 * 메시지 정보 조회
	 * @param messageGroupID 메시지 그룹 id
	 * @return 메시지 목록 cursor
	 */
	public Cursor selectMsgList(String messageGroupID) {
		return mDB.selectMsgList(messageGroupID);
	}
	
	/**
	 * 메시지 목록 조회 - size 참고해서 데이터 조회함
	 * @return 메시지 목록 cursor
	 */
	public Cursor selectMsgList(int size, int cnt) {
		return mDB.selectMsgList(size, cnt);
	}
	
	/**
	 * 메시지 정보 조회
	 * @param messageID 메시지 id
	 * @return Msg 메시지 내용 객체
	 */
	public Msg selectMsg(String messageID) {
		return mDB.selectMsg(messageID);
	}
	
	/**
	 * 특정 메시지 조회
	 * @param messageID 메시지 id
	 * @return Msg 메시지 내용 객체
	 */
	public Msg selectMsgWhereMsgId(String messageID) {	
		return mDB.selectMsgWhereMsgId(messageID);
	}
	
	/**
	 * 해당 메시지 읽음 처리
	 * @param id 메시지 id 
	 * @param messageGroupID 메시지 그룹 id
	 * @param enc_id 메시지 enc id 
	 */
	public long updateReadMsg(String id, String messageGroupID, String enc_id) {
		// The DB call takes the group id first and the message id second, which is the reverse of
		// this method's first two parameters.
		return mDB.updateReadMsg(messageGroupID, id, enc_id);
	}
	
	/**
	 * 해당 메시지 읽음 처리
	 * @param messageID 고유 메시지 id
	 */
	public long updateReadMsgWhereMsgId(String messageID) {
		return mDB.updateReadMsgWhereMsgId(messageID);
	}
	
	/**
	 * 특정 메시지 삭제
	 * @param messageID 고유 메시지 id
	 */
	public long deleteMsg(String messageID) {
		return mDB.deleteMsg(messageID);
	}
	
	/**
	 * 특정 메시지 UserMsg id 기준으로 읽음처리
	 * @param userMessageID 고유 메시지 user id 
	 */
	public long updateReadMsgWhereUserMsgId(String userMessageID) {
		return mDB.updateReadMsgWhereUserMsgId(userMessageID);
	}
	
	/**
	 * 사용자 custom pushPopup을 사용시 PushPopupActivity를 상속받은 activity의 path를 넣어준다.
	 * parameter로 상속받은 activity의 path(classpath), 짧은 activity명, activity의 canonical name으로 던져준다.
	 * PMS에서 activity명을 이용해 activity를 찾는다.
	 * @param path
	 */
	public void setPushPopupActivity(String path) {
		mPrefs.putString(PREF_PUSH_POPUP_ACTIVITY, path);
	}

	/**
	 * push popup창이 유지될 시간정보를 설정한다.
	 * push 팝업창에서 활용된다.
	 * @param showingTime 밀리세컨드 단위로 설정한다. 현재 기본 세팅은 10초로 세팅
	 */
	public void setPushPopupShowingTime(int showingTime) {
		// Values below 1 are kept until the next PMS creation, when initOption replaces them with
		// 10000.
		mPrefs.putInt(PREF_PUSH_POPUP_SHOWING_TIME, showingTime);
	}
	
	public void setIsPopupActivity(Boolean isPopup) {
		PMSUtil.setPopupActivity(mContext, isPopup);
	}
	
	/**
	 * GCM 푸시메시지 수신 환경으로 사용 여부를 설정한다. 
	 * @param isGCMPush true - GCM 푸시메시지 수신, false - GCM 푸시메시지 미사용
	 */
	public void isGCMPush(Boolean isGCMPush) {
		PMSUtil.setIsGCMPush(mContext, isGCMPush);
		// Registration is attempted only when enabling. Passing false stores the flag but does not
		// unregister.
		if(isGCMPush && PhoneState.isAvailablePush()) {
			PushReceiver.gcmRegister(mContext,PMSUtil.getGCMProjectId(mContext));
		}
	}
	
	/**
	 * MQTT 서비스를 시작한다. 
	 * MQTT 사용 설정이 아니면 서비스를 정지한다.
	 */
	public void startMQTTService(Context context) {
		// Only the stored MQTT flag decides the outcome: when it is "Y" the service is started
		// through RestartReceiver, and any other value stops it.
		if(FLAG_Y.equals(PMSUtil.getMQTTFlag(context))) {
			context.sendBroadcast(new Intent(context, RestartReceiver.class));
		}else {
			context.stopService(new Intent(context, MQTTService.class));
		}
	}
	
	/**
	 * MQTT 서비스를 정지한다.
	 */
	public void stopMQTTService(Context context) {
		context.stopService(new Intent(context, MQTTService.class));
	}
	/**
	 * push 메시지 수신 등록시 사용한 customer id를 반환한다. 
	 * @return 등록시 설정한 구분값
	 */
	public String getCustId() {
		CLog.i("getCustId");
		return PMSUtil.getCustId(mContext);
	}
	
	/**
	 * push 메시지 수신 등록시 사용한 customer id를 설정한다. 
	 * 위 아이디는 push 메시지를 수신할때 사용자단위로 메시지 수신을 체크하기 위해 사용됩니다.
	 * @param custId
	 */
	public void setCustId(String custId) {
		CLog.i("setCustId");
		CLog.d("setCustId:custId="+custId);
		PMSUtil.setCustId(mContext,custId);
	}
	
	/**
	 * 저장된 uuid를 조회한다. 조회한 값은 반환하지 않는다.
	 */
	public void getUuid() {
		CLog.i("getUuid");
		mPrefs.getString(PREF_UUID);
	}
	
	/**
	 * 사용자의 단말을 구분하기 위한 uuid를 설정한다.
	 * @param uuid
	 */
	public void setUuid(String uuid) {
		CLog.i("setUuid");
		CLog.d("setUuid:uuid="+uuid);
		mPrefs.putString(PREF_UUID, uuid);
	}
	
	/**
	 * PMS Rest API호출의 url을 설정한다.
	 * url의 앞부분만 설정한다.
	 * @param url base url을 설정한다. (ex. http://api.server.example:port/msg-api/)
	 */
	public void setServerUrl(String url) {
		CLog.i("setServerUrl");
		CLog.d("setServerUrl:serverUrl="+url);
		PMSUtil.setServerUrl(mContext, url);
	}
	
	/**
	 * push 팝업의 텍스트 색상을 설정한다.<br>
	 * ex. 0xff33b5e5
	 * 단 투명도는 첫번째 연관 데이터를 넣어준다.
	 * @param fg 텍스트 색상
	 */
	public void setPushPopupColor(int fg) {
		mPrefs.putInt(PREF_PUSH_POPUP_COLOR, fg);
	}
	
	/**
	 * push 팝업의 배경 색상을 설정한다.<br>
	 * ex. 0xff33b5e5
	 * 단 투명도는 첫번째 연관 데이터를 넣어준다.
	 * @param bg 배경색상
	 */
	public void setPushPopupBackgroundColor(int bg) {
		mPrefs.putInt(PREF_PUSH_POPUP_BACKGROUND_COLOR, bg);
	}
	
	/**
	 * PMS 서비스를 debug mode 설정한다.<br>
	 * @param isDebug
	 */
	public void setDebugMode(boolean isDebug) {
		CLog.setDebugMode(isDebug);
	}
	
	/**
	 * PMS 서비스를 debug mode 설정시 debug 로그의 tag 명을 설정한다.<br>
	 * @param tagName
	 */
	public void setDebugTAG(String tagName) {
		CLog.setTagName(tagName);
	}
	
	/**
	 * PMS 서비스에서 보여질 inbox activity 명을 설정한다.<br>
	 * @param activityName
	 */
	public void setInboxActivity(String activityName) {
		mPrefs.putString(PREF_INBOX_ACTIVITY, activityName);
	}
	
	/**
	 * 알림 수신시 사용할 noti receiver 명을 설정한다.<br>
	 * @param notiReceiver
	 */
	public void setNotiReceiver(String notiReceiver) {
		mPrefs.putString(PREF_NOTI_RECEIVER, notiReceiver);
	}
	
	/**
	 * custom 소리를 사용하여 PUSH메시지를 보낼때 사용할 sound 리소스 id를 설정한다. 
	 * @param sound
	 */
	public void setNotiSound(int sound) {
		mPrefs.putInt(PREF_NOTI_SOUND, sound);
	}
	
	/**
	 * 파라미터로 MsgGrp, MsgGrp empty상태, unreadmessage cnt, message 상태를 갖는 View객체를 던져주면,
	 * 해당 View에 메시지 상태,갯수에 대한 badge를 달아준다.
	 * @param view
	 */
	public void bindBadge(TextView view) {
		Badge badge = Badge.getInstance(view.getContext());
		badge.addBadge(view);
	}
	
	/**
	 * context에 메시지 상태,갯수에 대한 badge를 달아준다.
	 * @param context
	 * @param second
	 */
	public void bindBadge(Context context,int second) {
		Badge badge = Badge.getInstance(context);
		badge.addBadge(context, second);
	}
	
	/**
	 * PushMessage 수신시 수신한 메시지 data를 전달받기 위한 listener를 설정한다.
	 * @param receivePushListener
	 */
	public void setOnReceivePushListener(OnReceivePushListener receivePushListener) {
		this.onReceivePushListener = receivePushListener;
	}
	
	/**
	 * PushMessage 수신시 수신한 메시지 data를 전달받기 위한 listener를 반환한다.
	 */
	public OnReceivePushListener getOnReceivePushListener() {
		return this.onReceivePushListener;
	}

	/**
	 * SDK 인박스 액티비티 실행
	 */
	public void showMsgBox(Context context) {
		showMsgBox(context, null);
	}
	
	/**
	 * 단말 인증 시작 
	 */
	public void authorize() {
		CLog.i("authorize:start");
		// PROGRESS is set before the request, so showMsgBox does not start a second authorization
		// while one is pending. A FAIL result lets the next showMsgBox retry.
		authStatus = AUTH.PROGRESS;
		DeviceCert request = new DeviceCert(mContext);
		request.request(new APICallback() {
			public void response(String code, JSONObject response_data) {
				if(CODE_SUCCESS.equals(code)) {
					CLog.i("DeviceCert:success device cert");
					authStatus = AUTH.COMPLETE;
				}else {
					CLog.i("DeviceCert:fail device cert");
					authStatus = AUTH.FAIL;
				}
			}
			
		});
	}
	
	/**
	 * SDK(푸시) 인박스 액티비티 실행<br>
	 * @param bundle 인박스 액티비티의 getIntent().getExtras()를 통해 받을 수 있다.
	 */
	public void showMsgBox(Context context ,Bundle bundle) {
		CLog.i("showMsgBox");
		// 푸시 사용하는 단말만 가능하다.
		if (PhoneState.isAvailablePush()) {
			// 인증 상태가 대기 또는 실패인 경우 인증을 요청한다.
			if (authStatus == AUTH.PENDING||authStatus == AUTH.FAIL) {
				CLog.i("showMsgBox:no authorized");
				// Authorization runs asynchronously. The inbox below is opened without waiting for
				// the result.
				authorize();
			}
			Class<?> InboxClass;
			try {
				String className = mPrefs.getString(PREF_INBOX_ACTIVITY);
				// If the stored name matches no class, only a stack trace is printed and no
				// activity opens.
				InboxClass = Class.forName(className);
				Intent intent = new Intent(mContext,InboxClass);
				// NEW_TASK lets a non-Activity context start the inbox. With CLEAR_TOP and
				// SINGLE_TOP, a running inbox is brought to the front and reused instead of a new
				// copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if(bundle!=null) {
					intent.putExtras(bundle);
				}
				// The intent is built with mContext but started with the context passed in.
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Downloads new messages page by page and merges them into the local message and group tables.
 * request stores its arguments in fields and calls the polling manager. On a success code,
 * requiredResultProc saves each unexpired message and keeps the newest one per group. If the page
 * was full, it calls request again with the next page number, reusing the stored arguments. The
 * isComplete flag, reset by each request, gates the caller's callback so it fires only once paging
 * stops.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.content.Intent;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.api.APIManagerPolling;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.db.PMSDB;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	최신 메세지 확인.
 */
public class NewMsg implements IPMSConsts {
	
	protected Prefs mPrefs;
	protected PMSDB mDB;
	protected Context mContext;
	
	/**
	 * Set true when paging stops; request's callback checks it so pages before the last do not
	 * reach the caller.
	 */
	protected boolean isComplete;
	
	private String pType;
	private String pReqUserMsgId;
	private String pMsgGrpCode;
	private String pPageNum;
	private String pPageSize;
	private APICallback pApiCallback;
	
	private APIManagerPolling apiManagerPolling;
	
	public NewMsg(Context context)
	{
		mPrefs = new Prefs(context);
		mDB = PMSDB.getInstance(context);
		mContext = context;
		
		apiManagerPolling = new APIManagerPolling(context);		
	}
	
	final boolean requiredResultProc(JSONObject json) {
		
		try
		{
			HashMap<String,Msg> msgMap = new HashMap<String, Msg>();
			
			mPrefs.putString("max_user_msg_id", json.getString("maxUserMsgId"));
			
			JSONArray msgArray = json.getJSONArray("msgs");
			int msgListSize = msgArray.length();
			
			CLog.i("msgListSize="+msgListSize);

			// An empty page ends paging; the finally block still purges and broadcasts.
			if(msgListSize < 1) {
				isComplete = true;
				return true;
			}
		
			Msg m;
			
			for(int i=0;i<msgListSize;i++) {

				// The expiry check below compares both values after integer division by 1000000,
				// so a message equal to now in all but the last six digits is kept.
				m = new Msg(msgArray.getJSONObject(i));
				// 만료 시간 처리 및 체크
				if(Long.parseLong(m.expireDate) / 1000000 >= Long.parseLong(DateUtil.getNowDate()) / 1000000) {
					
					if(mDB.selectMsg(m.userMsgId) != null) {
						
						// H,L일 경우 그룹코드 -1
						if("H".equals(m.msgType) || "L".equals(m.msgType)) {
							m.msgGrpCd = "-1";
						}
						
						mDB.updateMsg(m);
					
					} else { 
						
						// H,L일 경우 msgGrpCod는 아래 방법으로 확보해야함
						if("H".equals(m.msgType) || "L".equals(m.msgType)) {
							// H and L messages get a new negative group code one below the lowest
							// existing one, starting at -1: a minimum of 3 gives -1, and a minimum
							// of -4 gives -5.
							int minMsgCode = mDB.selectMinMsgCode();
							minMsgCode = minMsgCode > 0 ? 0 : minMsgCode;
							minMsgCode--;
							
							// 그룹 생성
							m.msgGrpCd = String.valueOf(minMsgCode);
							mDB.insertMsgGrp(m);
						}
						
						mDB.insertMsg(m);
					}
					
					// Because && binds tighter than ||, a message replaces its group's stored one
					// only when its regDate is not older and its msgId is larger; for example,
					// regDate 10 with msgId 5 is replaced by regDate 10 with msgId 6.
					if(!"H".equals(m.msgType) && !"L".equals(m.msgType)) {
						
						// 그룹핑 - msgGrpCod별 최신 msg 한건
						if(!msgMap.containsKey(m.msgGrpCd)
								|| Long.parseLong(msgMap.get(m.msgGrpCd).regDate) <= Long.parseLong(m.regDate)
								&& Long.parseLong(msgMap.get(m.msgGrpCd).msgId) < Long.parseLong(m.msgId))
							
							msgMap.put(m.msgGrpCd, m);
					}
				}
			}
			
			//XXX 그룹 DB 업데이트
			Msg mg=null;
			for(String key : msgMap.keySet()) {
				mg = msgMap.get(key);
				if(mDB.selectMsgGrp(key)!=null) {
					mDB.updateRecentMsgGrp(mg);
				} else {
					mDB.insertMsgGrp(mg);
				}
			}
			
			try {
				// 페이지가 가득 찼으면 다음 페이지 요청
				if(msgListSize >= Integer.parseInt(pPageSize)) {
					// A full page means more may follow, so the same query repeats with page+1;
					// for example, row 20 with 20 messages on page 1 requests page 2.
					request(pType, pReqUserMsgId,
							pMsgGrpCode,
							String.valueOf(Integer.parseInt(pPageNum)+1), pPageSize, pApiCallback);
				} else
					isComplete = true;
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			// a page that cannot be read ends paging, so the caller still gets its callback
			isComplete = true;
		} finally {
			// Runs after every page, including the empty-page return, so expired messages and
			// empty groups are purged and listeners re-query.
			mDB.deleteExpireMsg();
			mDB.deleteEmptyMsgGrp();
			
			// 리스트 업데이트(Broadcast)
			mContext.sendBroadcast(new Intent("com.drataro.sdk.requery"));
		}
		
		return false;
	}
		
	public JSONObject getParam(String type, String reqUserMsgId, String msgGrpCd, String page, String row) {
		
		JSONObject params = null;
		
		try {
			params = new JSONObject();

			params.put("type", type);
			params.put("reqUserMsgId", reqUserMsgId);
			params.put("msgGrpCd", msgGrpCd);
			
			JSONObject pageInfo = new JSONObject();
			pageInfo.put("page", page);
			pageInfo.put("row", row);
			params.put("pageInfo", pageInfo);

		} catch (JSONException e) {
			e.printStackTrace();
			params = null;
		}
		
		return params;
	}
	
	public void request(String type, String reqUserMsgId, String msgGrpCd, String page, String row, final APICallback callback) {
		
		// Reset on every call, including the next-page calls, so only the final page completes.
		isComplete = false;
		
		pType = type;
		pReqUserMsgId = reqUserMsgId;
		pMsgGrpCode = msgGrpCd;
		pPageNum = page;
		pPageSize = row;
		pApiCallback = callback;
		
		try {
			apiManagerPolling.call("newMsg.m", getParam(type, reqUserMsgId, msgGrpCd, page, row), new APICallback() {
				
				@Override
				public void response(String resultCode, JSONObject json) {
					if(CODE_SUCCESS.equals(resultCode)) {
						requiredResultProc(json);
					} else {
						isComplete = true;
					}
					
					// The caller is notified only once paging ends, either on a short page, on a page
					// that cannot be read or on a non-success code.
					if(callback!=null && isComplete)
						callback.response(resultCode, json);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

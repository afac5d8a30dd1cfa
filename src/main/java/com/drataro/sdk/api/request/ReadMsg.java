/*
 * Marks messages as read on the server and in the local database, then broadcasts a requery so
 * lists refresh. One getParam and request pair works on a group code and a first-to-last user
 * message id range. The other works on arrays of user message ids and message ids. Each request
 * updates read flags and the new-message count inside the response callback, then passes the
 * response to the caller.
 */
package com.drataro.sdk.api.request;

import android.content.Context;
import android.content.Intent;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.db.PMSDB;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *	메세지 읽음 처리.
 */
public class ReadMsg extends BaseRequest {
	
	public ReadMsg(Context context) {
		super(context);
	}
	
	@Override
    final boolean requiredResultProc(JSONObject json) {
		// List refresh
		mContext.sendBroadcast(new Intent("com.drataro.sdk.requery"));
		
		return true;
	}
	
	public JSONObject getParam(String groupCode, String firstUserMsgId, String lastUserMsgId) {
		
		JSONObject params = null;
		
		try {
			params = new JSONObject();
			
			params.put("msgGrpCd", groupCode);
			params.put("firstUserMsgId", firstUserMsgId);
			params.put("lastUserMsgId", lastUserMsgId);
			
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		
		return params;
	}
	
	public JSONObject getParam(JSONArray userMsgIds, JSONArray msgIds) {
		
		JSONObject params = null;
		
		try {
			params = new JSONObject();
			
			params.put("userMsgIds", userMsgIds);
			params.put("msgIds", msgIds);
			
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		
		return params;
	}
	
	public void request(final String msgGrpCd, final String firstUserMsgId, final String lastUserMsgId, final APICallback callback) {
		
		try {
			apiManager.call("readMsg.m", getParam(msgGrpCd, firstUserMsgId, lastUserMsgId), new APICallback() {
					
				@Override
				public void response(String resultCode, JSONObject json) {
					
					// This range form updates local read state and broadcasts whatever result code
					// the server returns.
					PMSDB db = PMSDB.getInstance(mContext);
					//XXX 로컬DB 읽음 업데이트
					db.updateReadMsg(msgGrpCd, firstUserMsgId, lastUserMsgId);
					db.updateNewMsgCnt();
					
					requiredResultProc(json);
						
					if(callback!=null) callback.response(resultCode, json);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void request(final JSONArray userMsgIds, final JSONArray msgIds, final APICallback callback) {
		
		try {
			apiManager.call("readMsg.m", getParam(userMsgIds, msgIds), new APICallback() {
					
				@Override
				public void response(String resultCode, JSONObject json) {
					
					// Unlike the range form, local state changes here only on a success code.
					if(CODE_SUCCESS.equals(resultCode)) {
						
						PMSDB db = PMSDB.getInstance(mContext);
						
						// A null array counts as empty, so either list may be left out.
						int ulen = userMsgIds != null ? userMsgIds.length() : 0;
						int mlen = msgIds != null ? msgIds.length() : 0;
						
						for(int i=0;i<ulen;i++) {
							
							// Each id is updated in its own try, so one unreadable entry does not
							// stop the rest.
							try {
								//XXX 로컬DB 읽음 업데이트
								db.updateReadMsgWhereUserMsgId(userMsgIds.getString(i));
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						
						for(int i=0;i<mlen;i++) {
							
							try {
								//XXX 로컬DB 읽음 업데이트
								db.updateReadMsgWhereMsgId(msgIds.getString(i));
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
						
						db.updateNewMsgCnt(); // 신규메세지카운트 업데이트
						
						requiredResultProc(json);
					}
						
					if(callback!=null) callback.response(resultCode, json);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}

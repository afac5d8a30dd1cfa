/*
 * Carries an API result code and message; getMessage returns both joined in one line, while getMsg
 * returns the message alone.
 */
package com.drataro.sdk.api;

import com.drataro.sdk.IPMSConsts;

public class APIException extends Exception implements IPMSConsts {

	private static final long serialVersionUID = -5638417999120184800L;
	private String mCode;
	private String mMsg;

	public APIException(String code, String msg) {
		this.mCode = code;
		this.mMsg = msg;
	}

	public String getCode() {
		return mCode;
	}

	@Override
	public String getMessage() {
		return "[error] code : " + mCode + ", msg : " + mMsg;
	}

	public String getMsg() {
		return this.mMsg;
	}
}

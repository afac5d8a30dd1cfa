/*
 * Mutable holder for a result code, message and detail. A fresh instance keeps code -1 and null
 * strings; IniDownloadTask reports such an instance when no download was needed.
 */
package com.renlavel.lottedutyfreeEng;

public class DownloadResult {

	public int code = -1;
	public String message = null;
	public String detail = null;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail() {
		return detail;
	}
}

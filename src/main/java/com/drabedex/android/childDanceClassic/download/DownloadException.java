/*
 * Checked exception for download failures that can carry an integer error code and keeps its
 * message separately in errorMessage. The code-taking constructors chain to the message
 * constructors, so both fields get set. The no-argument and throwable-only forms leave the code at
 * 0 and errorMessage null.
 */
package com.drabedex.android.childDanceClassic.download;

/** 下载异常 */
public class DownloadException extends Exception {
	private int errorCode;
	private String errorMessage;

	public DownloadException() {
		super();
	}

	public DownloadException(int errorCode,String detailMessage) {
		this(detailMessage);
		this.errorCode=errorCode;
	}

	public DownloadException(int errorCode,String detailMessage, Throwable throwable) {
		this(detailMessage, throwable);
		this.errorCode=errorCode;
	}

	public DownloadException(String detailMessage) {
		super(detailMessage);
		this.errorMessage=detailMessage;
	}

	public DownloadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorMessage=detailMessage;
	}

	public DownloadException(Throwable throwable) {
		super(throwable);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	
	
}

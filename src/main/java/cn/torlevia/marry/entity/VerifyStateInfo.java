/*
 * Plain holder for a verification result: a state code, a count, title, description and time
 * texts, and a Marriage.PhotoList. It does no checking, and until they are set the strings and the
 * photo list are null and the ints are 0.
 */
package cn.torlevia.marry.entity;

import cn.torlevia.marry.protocal.Marriage;

public class VerifyStateInfo {
	private int state; // 验证状态
	private int validCountToUpload;
	private String verifyTitle; // 认证结果标题
	private String verifyDesc; // 验证介绍
	/**
	 * Kept as text exactly as given; nothing here parses it.
	 */
	private String verifyTime;
	private Marriage.PhotoList photolist; // 图片列表

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getValidCountToUpload() {
		return validCountToUpload;
	}

	public void setValidCountToUpload(int validCountToUpload) {
		this.validCountToUpload = validCountToUpload;
	}

	public String getVerifyTitle() {
		return verifyTitle;
	}

	public void setVerifyTitle(String verifyTitle) {
		this.verifyTitle = verifyTitle;
	}

	public String getVerifyDesc() {
		return verifyDesc;
	}

	public void setVerifyDesc(String verifyDesc) {
		this.verifyDesc = verifyDesc;
	}

	public String getVerifyTime() {
		return verifyTime;
	}

	public void setVerifyTime(String verifyTime) {
		this.verifyTime = verifyTime;
	}

	public Marriage.PhotoList getPhotolist() {
		return photolist;
	}

	public void setPhotolist(Marriage.PhotoList photolist) {
		this.photolist = photolist;
	}

}

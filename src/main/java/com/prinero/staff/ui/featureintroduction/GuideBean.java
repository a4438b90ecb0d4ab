/*
 * Holds the two resource ids for one guide page: a large background image and a bottom description
 * image. Both are set together in the constructor and can be changed later through the setters or
 * the public fields.
 */
package com.prinero.staff.ui.featureintroduction;

public class GuideBean {

	public int getBigBgResId() {
		return bigBgResId;
	}

	public void setBigBgResId(int bigBgResId) {
		this.bigBgResId = bigBgResId;
	}

	public int getBottomDescResId() {
		return bottomDescResId;
	}

	public void setBottomDescResId(int bottomDescResId) {
		this.bottomDescResId = bottomDescResId;
	}

	/**
	 * 大背景资源id
	 */
	public int bigBgResId;

	/**
	 * 底部描述图片资源id
	 */
	public int bottomDescResId;

	public GuideBean(int bigBgResId, int bottomDescResId) {
		this.bigBgResId = bigBgResId;
		this.bottomDescResId = bottomDescResId;
	}
}

package com.prinero.commonlib.widget.selectheadicon;

/**
 * 需要传输数据
 */
public class BundleKeyConstant {
	/**
	 * 图片文件地址
	 */
	public static final String KEY_SEE_PIC_PATH="KEY_SEE_PIC_PATH";
}

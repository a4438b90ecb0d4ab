/*
 * Holds one public, mutable static sequence number that starts at 1.
 */
package com.prinero.commonlib.jpush;

public class JpushConstant {
	
	public static int CommenSequence = 1; // 通用序列号
}

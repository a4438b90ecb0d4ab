/*
 * Static helpers that write a byte array to a file, delete files, decode bytes into a half-size
 * bitmap and rotate a bitmap. Failures in the file and stream helpers are printed and swallowed,
 * so callers get no signal that a write or close failed.
 */
package com.prinero.pos.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 流操作工具类
 */
public class StreamUtils {


	/**
	 * 将二进制数据保存到文件中
	 * @param by
	 * @param filename
	 */
	public static void createFileWithByte(byte[] by,String filename){
		File file = new File(filename);
		FileOutputStream ops=null;
		BufferedOutputStream buff=null;
		try {
			// Any existing file is removed first, so only the new bytes end up in it.
			if(file.exists())			//文件存在，删除
				file.delete();
			file.createNewFile();		//创建文件
			ops = new FileOutputStream(file);
			buff = new BufferedOutputStream(ops);
			buff.write(by);				//写入数据
			buff.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(ops!=null)
				try {
					ops.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(buff!=null)
				try {
					buff.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 删除文件
	 * @param filenames
	 */
	public static void deleteFile(String... filenames){
		// Missing files are skipped without error.
		for (int i=0;i<filenames.length;i++){
			File file = new File(filenames[i]);
			if(file.exists())			//文件存在，删除
				file.delete();
		}
	}



	/**
	 * 二进制流转换成图片
	 * @param b
	 * @return
	 */
	public static Bitmap byteToBitmap(byte[] b){
		Bitmap bit=null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 halves each side, so a 1000×800 image decodes to 500×400, a quarter
		// of the pixels.
		option.inSampleSize = 2;
		InputStream is = new ByteArrayInputStream(b);
		// decodeStream returns null for data it cannot decode, so this method can return null.
		SoftReference<Bitmap> reference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, null,option));
		bit = reference.get();
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bit;
	}

	/**
	 * 旋转图片
	 * @param bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap,float orientationDegree){
		// A null bitmap passes straight through as null.
		if (bitmap == null) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.setRotate(orientationDegree);
		// The output is sized to the rotated bounds, so a 90° turn of a 400×300 bitmap gives
		// 300×400.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
		if (rotated.equals(bitmap)) {
		}
		return rotated;
	}
}

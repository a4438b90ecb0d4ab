/*
 * Lets the user crop an image into a head icon. The source path comes from the intent's KEY_PATH
 * extra. Luban compresses that file into the cache directory, and the decoded result is shown in
 * the clip layout. Tapping the clip button crops the layout's bitmap on a new thread and writes it
 * to head.png under the external cache's head/upload folder. That file's path is then returned to
 * the caller as a RESULT_OK extra.
 */
package com.prinero.commonlib.widget.selectheadicon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prinero.commonlib.R;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.util.Logger;
import com.prinero.commonlib.util.PictureUtil;
import com.prinero.commonlib.util.ToastUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ClipActivity extends MvcBaseActivity {
	private static final String TAG = "ClipActivity";
	/**
	 * One key serves two roles: it carries the source image path in and the clipped file path back
	 * out.
	 */
	public static final String KEY_PATH = "KEY_PATH";
	private ClipImageLayout mClipImageLayout;
	private String path;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_clipimage;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		path = getIntent().getStringExtra(KEY_PATH);
		Logger.i(TAG, "path=" + path);
		if(TextUtils.isEmpty(path) || !new File(path).exists()) {
			showToast("找不到图片，请选择其他图片");
			return;
		}
		// ignoreBy(50) keeps files under Luban's 50 KB threshold from being compressed.
		Luban.with(this)
				.load(path)
				.ignoreBy(50)
				.setTargetDir(getCacheDir().getPath())
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						// Returning false tells Luban to leave GIFs and empty paths uncompressed.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				})
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						mClipImageLayout.setBitmap(bitmap);
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						ToastUtil.showText(ClipActivity.this, "出错了，请重试");
					}
				}).launch();
		findViewById(R.id.ll_back).setOnClickListener(v->finish());
		findViewById(R.id.id_action_clip).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
					@Override
					public void subscribe(ObservableEmitter<String> e) throws Exception {
						// This runs on the new thread. Only a successful save emits a path, and
						// only a thrown exception reaches the error consumer.
						Bitmap bitmap = mClipImageLayout.clip();
						String cachepath = getExternalCacheDir().toString() + "/head/upload";
						PictureUtil.createHeadIconFile(cachepath, "head.png");
						// The file name is fixed, so each clip overwrites the previous head.png.
						String imgFilePath = cachepath + "/" + "head.png";
						if(PictureUtil.savePhotoToCach(bitmap, imgFilePath))
						{
							e.onNext(imgFilePath);
						}
					}
				}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<String>() {
							@Override
							public void accept(String s) throws Exception {
								Intent data = new Intent();
								data.putExtra(ClipActivity.KEY_PATH, s);
								// The caller reads the saved head icon path from the KEY_PATH
								// extra.
								setResult(RESULT_OK, data);
								finish();
							}
						}, new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) throws Exception {
								throwable.printStackTrace();
								ToastUtil.showText(ClipActivity.this, "出错了，请重试");
							}
						});
			}
		});
	}
}

/*
 * Receives one download result through RxJava and routes it to abstract callbacks: a value goes to
 * onDownLoadSuccess, an error goes to onDownLoadFail, and completion does nothing. saveFile stands
 * apart from these callbacks. It copies a ResponseBody to disk in 8 KB chunks, reports percent
 * progress, and returns the written file, which a stream can then emit as the value.
 */
package com.prinero.commonlib.net.httpmanager.observer;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 文件下载：saveFile 把返回体写入文件并报告进度，
 * 结果交给 onDownLoadSuccess，失败交给 onDownLoadFail。
 * onProgress is called on the thread that runs saveFile, not on the main thread.
 */
public abstract class FileDownLoadObserver<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T t) {
        onDownLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onDownLoadSuccess(T t);

    public abstract void onDownLoadFail(Throwable e);

    /**
     * @param progress 已下载百分比 0-100
     * @param total    文件总字节数，未知时为 -1
     */
    public abstract void onProgress(int progress, long total);

    /**
     * Writes the body to destFileDir + destFileName, creating the folder when needed.
     */
    public File saveFile(ResponseBody responseBody, String destFileDir, String destFileName)
            throws IOException {
        File dir = new File(destFileDir);
        // An existing folder is reused, and if mkdirs fails on a missing one the method stops
        // before any file is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        File file = new File(dir, destFileName);
        // contentLength is -1 when the size is unknown, and the total > 0 check then skips every
        // progress report.
        long total = responseBody.contentLength();
        byte[] buf = new byte[8192];
        long sum = 0;
        int lastProgress = -1;
        try (InputStream is = responseBody.byteStream();
             FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Long arithmetic keeps sum * 100 from overflowing. For example, total 20000
                    // and sum 8192 give 819200 / 20000 = 40.
                    int progress = (int) (sum * 100 / total);
                    // Reported once per whole percent.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        onProgress(progress, total);
                    }
                }
            }
            fos.flush();
        } finally {
            // The body is closed even when a read or write throws, after try-with-resources has
            // closed both streams.
            responseBody.close();
        }
        return file;
    }
}

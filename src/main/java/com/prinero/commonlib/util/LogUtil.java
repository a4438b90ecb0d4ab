/*
 * Writes log messages to Android's Log in pieces of at most LOG_MAXLENGTH characters, which keeps
 * each entry under logcat's per-entry size limit. Each level has a one-argument form that uses the
 * tag "LogUtil" and a two-argument form that does the splitting. All five two-argument methods
 * share the same loop and differ only in the Log level they call. Output depends on the static
 * isPrintLog switch.
 */
package com.prinero.commonlib.util;

import android.util.Log;

public class LogUtil {
    /**
     * Chunk size in characters. Each two-argument method cuts messages at multiples of this value.
     */
    private static int LOG_MAXLENGTH = 2000;// 每行打印的字符数

    // 设置开关 false 表示不打印日志，true 表示开启日志
    private static boolean isPrintLog = true;

    /**
     * 打印详细的日志
     * @param msg 要打印的内容
     */
    public static void v(String msg) {
        v("LogUtil", msg);
    }

    /**
     * 打印详细的日志
     * @param key 日志标签，后面会加上分段序号
     * @param msg 要打印的内容
     */
    public static void v(String key, String msg) {
        // msg must not be null, since its length is read directly. Each piece's tag is key plus
        // the piece index, so a 4500-character message under tag "T" logs T0 with characters
        // 0-1999, T1 with 2000-3999 and T2 with 4000-4499. A message of exactly 2000 characters
        // gives only T0, and an empty message logs one empty T0.
        if (isPrintLog) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            // The loop stops after 100 pieces, so at most 200,000 characters are written and
            // anything beyond that is not logged.
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.v(key + i, msg.substring(start, end)); // android里内置该静态方法打印日志
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.v(key + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 打印调试的日志
     * @param msg 要打印的内容
     */
    public static void d(String msg) {
        d("LogUtil", msg);
    }

    /**
     * 打印调试的日志
     * @param key 日志标签，后面会加上分段序号
     * @param msg 要打印的内容
     */
    public static void d(String key, String msg) {
        // Same splitting and tag numbering as v(String, String), written at debug level.
        if (isPrintLog) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                // 剩余的字符大于每行的字符
                if (strLength > end) {
                    Log.d(key + i, msg.substring(start, end)); // android里内置该静态方法打印日志
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.d(key + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 打印普通的日志
     * @param msg 要打印的内容
     */
    public static void i(String msg) {
        i("LogUtil", msg);
    }

    /**
     * 打印普通的日志
     * @param key 日志标签，后面会加上分段序号
     * @param msg 要打印的内容
     */
    public static void i(String key, String msg) {
        if (isPrintLog) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.i(key + i, msg.substring(start, end)); // android里内置该静态方法打印日志
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.i(key + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 打印警告的日志
     * @param msg 要打印的内容
     */
    public static void w(String msg) {
        w("LogUtil", msg);
    }

    /**
     * 打印警告的日志
     * @param key 日志标签，后面会加上分段序号
     * @param msg 要打印的内容
     */
    public static void w(String key, String msg) {
        if (isPrintLog) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.w(key + i, msg.substring(start, end)); // android里内置该静态方法打印日志
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.w(key + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }

    /**
     * 打印错误的日志
     * @param msg 要打印的内容
     */
    public static void e(String msg) {
        e("LogUtil", msg);
    }

    /**
     * 打印错误的日志
     * @param key 日志标签，后面会加上分段序号
     * @param msg 要打印的内容
     */
    public static void e(String key, String msg) {
        // Same splitting and tag numbering as v(String, String), written at error level.
        if (isPrintLog) {
            int strLength = msg.length();
            int start = 0;
            int end = LOG_MAXLENGTH;
            for (int i = 0; i < 100; i++) {
                if (strLength > end) {
                    Log.e(key + i, msg.substring(start, end)); // android里内置该静态方法打印日志
                    start = end;
                    end = end + LOG_MAXLENGTH;
                } else {
                    Log.e(key + i, msg.substring(start, strLength));
                    break;
                }
            }
        }
    }
}

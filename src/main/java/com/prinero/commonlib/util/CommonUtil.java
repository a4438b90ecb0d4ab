package com.prinero.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.prinero.commonlib.prefs.SharePreferenceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every part: units, theme colours, URLs, dates, formats and app info.
 */
public class CommonUtil {

    private static final String[] CH_NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] VIDEO_SUFFIXES = {".mp4", ".mov", ".3gp", ".avi", ".mkv", ".flv", ".wmv", ".m4v"};

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Resolves a colour attribute (R.attr.bg0, R.attr.textColor0 ...) against the context's theme.
     */
    public static int getColorByTheme(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    /**
     * The same colour with its alpha replaced, e.g. 0.6f gives 60% opacity.
     */
    public static int getColorWithAlpha(float alpha, int color) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Paths from the server are relative to the image host; full http(s) URLs are kept.
     */
    public static String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http")) {
            return url;
        }
        return SharePreferenceUtil.getImageUrl() + url;
    }

    /**
     * OSS snapshot of a video's first frame; callers may append ",w_<width>" to scale it.
     */
    public static String getVideoSnapShotUrl(String url) {
        return getImageUrl(url) + "?x-oss-process=video/snapshot,t_0,f_jpg";
    }

    public static String getOssImageSavePath(String time) {
        return "app/image/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/" + time + ".jpg";
    }

    public static String getOssVideoSavePath(String time) {
        return "app/video/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/" + time + ".mp4";
    }

    public static boolean isVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String suffix : VIDEO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a millisecond time stamp; null gives "".
     */
    public static String timeStamp2Date(Long timeStamp, String format) {
        if (timeStamp == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(timeStamp));
    }

    /**
     * Month of the time stamp, 0 for January as in Calendar.
     */
    public static int timeStamp2Month(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Parses a date string; an empty or unparsable string gives the current time.
     */
    public static Date dateStrToDate(String dateStr, String format) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }

    public static long dateToStamp(String dateStr, String format) {
        return dateStrToDate(dateStr, format).getTime();
    }

    /**
     * Day of the week of a date string, 0 for Sunday through 6 for Saturday. A null format means
     * "yyyy-MM-dd".
     */
    public static int dateToWeek(String dateStr, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateStrToDate(dateStr, format == null ? "yyyy-MM-dd" : format));
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * The Sunday that starts the week of the given time (null: now), at 00:00.
     */
    public static Date getSundayOfThisWeek(Long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp == null ? System.currentTimeMillis() : timeStamp);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * Monday 00:00 of the current week.
     */
    public static Date getWeekStartDate() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日算作上一周的最后一天
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /**
     * "周一" ... "周日".
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * {hour of day, minute} of the current time.
     */
    public static int[] getCurrentClock() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /**
     * "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String convertSecondsToTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    /**
     * Relative time of a moment ("刚刚", "5分钟前", "3小时前"); older or unparsable times are
     * returned as given ("yyyy-MM-dd HH:mm:ss").
     */
    public static String mapTimeForMoment(String createTime) {
        if (TextUtils.isEmpty(createTime)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(createTime);
        } catch (ParseException e) {
            return createTime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < 0) {
            return createTime;
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return createTime;
    }

    /**
     * Chinese numeral for 0-99 ("一", "十二", "二十"); other values keep their digits, null gives "".
     */
    public static String numberToCH(Integer number) {
        if (number == null) {
            return "";
        }
        int n = number;
        if (n < 0 || n > 99) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return CH_NUMBERS[n];
        }
        int tens = n / 10;
        int units = n % 10;
        return (tens == 1 ? "" : CH_NUMBERS[tens]) + "十" + (units == 0 ? "" : CH_NUMBERS[units]);
    }

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneFormat(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    /**
     * 6-20 characters, letters and digits only, with at least one of each.
     */
    public static boolean isPassWordFormat(String password) {
        return password != null && Pattern.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}$", password);
    }

    public static boolean isFloatNumeric(String str) {
        return str != null && Pattern.matches("^-?\\d+(\\.\\d+)?$", str);
    }

    /**
     * JPush alias/tag rule: letters, digits, Chinese characters and _!@#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && Pattern.matches("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$", s);
    }

    /**
     * Size of the activity's display in pixels.
     */
    public static Point getWindowSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Version name as sent with access statistics (the client info is this, a space and the
     * version code).
     */
    public static String getAccessStatisticsVersionName(Context context) {
        return getVersionName(context);
    }

    /**
     * Text of a file in assets; "" if it cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}

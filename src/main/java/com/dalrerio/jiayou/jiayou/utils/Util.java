package com.dalrerio.jiayou.jiayou.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalrerio.jiayou.jiayou.JiaYouApp;
import com.dalrerio.jiayou.jiayou.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Title: Util
 * <p>
 * Description: 通用工具：日志、尺寸换算、日期、金额、校验、头像图片选项、分享、图片上传、设备信息、缓存
 * </p>
 */
public final class Util {
    private static final String TAG = "Util";

    /**
     * The one day format of the app: the server's dayDate strings ("2017-03-05"), the keys of the
     * stock maps and the date filters all use it.
     */
    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit 3-9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Options for portraits (avatars): cached in memory and on disk, a light gray square while
     * loading and when there is no or a broken image.
     */
    public static final DisplayImageOptions UILPortraitOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(new ColorDrawable(Color.LTGRAY))
            .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
            .showImageOnFail(new ColorDrawable(Color.LTGRAY))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private Util() {
    }

    public static void Log(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static float dp2px(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dp2px(int dp, Context context) {
        return dp2px((float) dp, context);
    }

    // ---------------------------------------------------------------- dates

    /**
     * Formats a day as yyyy-MM-dd (e.g. "2017-03-05"); null gives null.
     */
    public static String getYYYYMMDD(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).format(date);
    }

    /**
     * Parses a yyyy-MM-dd day string to its midnight; null or an unreadable string gives null.
     */
    public static Date getDate(String yyyyMMdd) {
        if (TextUtils.isEmpty(yyyyMMdd)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.US);
            format.setLenient(false);
            return format.parse(yyyyMMdd.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses a date and time such as "2017-03-05 10:00:00"; null or an unreadable string gives
     * null.
     */
    public static Date getDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The weekday as shown on the date strip: 周日 … 周六.
     */
    public static String getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isWeekends(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    // ---------------------------------------------------------------- numbers and checks

    /**
     * Two decimals, no grouping: 1234.5 gives "1234.50".
     */
    public static String formatMoneyAmount(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static boolean verifyPhoneNumber(String phoneNumber) {
        return phoneNumber != null && PHONE.matcher(phoneNumber.trim()).matches();
    }

    /**
     * A resident identity card number: 18 characters whose last one is the ISO 7064 check
     * character of the first 17 digits, with a real birth date at 7-14; or the old 15-digit form.
     */
    public static boolean verifyIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        if (ID_15.matcher(id).matches()) {
            return isBirthDate("19" + id.substring(6, 12));
        }
        if (!ID_18.matcher(id).matches() || !isBirthDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES[sum % 11];
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setLenient(false);
            Date birth = format.parse(yyyyMMdd);
            return !birth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    public static int parseIntWithDefault(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLongWithDefault(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------- share

    /**
     * Opens the system share sheet (an ACTION_SEND chooser titled with title) carrying the title
     * as subject and the text followed by the url. imageUrl may be null; id tells which screen
     * shares (9527 route, 9528 ticket, 9529 recommendation, 9530 flash sale, 9531 note, 9999 list).
     */
    public static void showShare(Context context, String text, String title, String url, String imageUrl, int id) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TITLE, title);
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // ---------------------------------------------------------------- upload (UpYun replacement)

    /**
     * Uploads the file to the backend's upload service under savePath. progress may be null;
     * complete gets (true, response JSON) or (false, error text) on the main thread.
     */
    public static void uploadToUpyun(File file, String savePath, UpProgressListener progress, UpCompleteListener complete) {
        String serverUrl = JiaYouApp.getAppContext().getString(R.string.server_url);
        UploadManager.getInstance().upload(serverUrl, file, savePath, progress, complete);
    }

    /**
     * A new storage path for one image, e.g. "/upload/20170305/1b4e…9f.jpg".
     */
    public static String getUPYUNSavePath() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return "/upload/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /**
     * The "url" of an upload answer such as {"code":200,"url":"http://host/files/upload/…jpg"};
     * null if the answer holds none.
     */
    public static String extractURLFromUPYUNResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(result);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement url = object.get("url");
            return url == null || url.isJsonNull() ? null : url.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- device and cache

    /**
     * The device id (IMEI) when the phone permission allows it, else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            // SecurityException without READ_PHONE_STATE, or no telephony on this device.
        }
        return id == null ? "" : id;
    }

    /**
     * Deletes everything in the app's internal and external cache directories.
     */
    public static void trimCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            //noinspection ResultOfMethodCallIgnored
            child.delete();
        }
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

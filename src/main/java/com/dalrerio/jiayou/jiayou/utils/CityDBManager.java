/*
 * Looks up provinces and cities in a SQLite table named city, which ships as the app asset
 * city.db. Every public method calls openDatabase first, which copies the asset to a per-package
 * folder on external storage if it is not there yet and stores the handle in dbm. Each method then
 * runs one query, closes its cursor and calls closeDatabase, so the methods share dbm and depend
 * on that open, query, close order. The province list and the per-province city lists are kept in
 * static caches. The name and code lookups query the database on every call. Any method returns
 * null when the database cannot be opened.
 */
package com.dalrerio.jiayou.jiayou.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.model.City;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDBManager {

    /**
     * Shared handle that openDatabase sets and closeDatabase closes; a query method may only use
     * it between those two calls.
     */
    private static SQLiteDatabase dbm;
    /**
     * Province cache. An empty list counts as not loaded, so a lookup that found no rows is run
     * again on the next call.
     */
    private static List<City> allProvinces;
    /**
     * City cache keyed by province code. An empty list is stored and returned like any other, so a
     * code with no cities is not queried twice.
     */
    private static Map<String, List<City>> allCities;

    /**
     * 打开数据库文件
     */
    private static SQLiteDatabase openDatabase(Context context) {
        // 数据库文件
        String dbFilePath = "/mnt/sdcard/data/data/" + context.getPackageName() + "/city.db";
        // The asset is copied only when this file is missing; an existing file is reused as is,
        // so a copy that fails is deleted rather than left cut short.
        File dbFile = new File(dbFilePath);

        // The copy runs only when the file is absent, so the first call on a device pays for it
        // and later calls open the existing file.
        if (!dbFile.exists()) {
            String parent = "/mnt/sdcard/data/data/" + context.getPackageName();
            File pFile = new File(parent);
            // 准备好数据库文件的目录
            if (!pFile.exists() && !pFile.mkdirs()) {
                Log.i("lin", "数据库文件创建失败");
                Toast.makeText(context, "数据库文件创建失败", Toast.LENGTH_SHORT).show();
                return null;
            } else {
                // 把city.db文件读出来，写回到 /mnt/sdcard/data/data/<包名>/目录下，返回这个db
                // Both streams are closed whether the copy succeeds or throws.
                try (InputStream is = context.getAssets().open("city.db");
                     FileOutputStream fos = new FileOutputStream(dbFilePath)) {
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream; a
                    // 2500-byte asset is written as 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.i("lin", "数据库文件不存在");
                    Toast.makeText(context, "数据库文件不存在", Toast.LENGTH_SHORT).show();
                    return null;
                } catch (IOException e) {
                    // Deleting the partial file makes the exists check fail on the next call, so
                    // the copy is tried again.
                    dbFile.delete();
                    e.printStackTrace();
                    Log.i("lin", "数据库文件读取失败");
                    Toast.makeText(context, "数据库文件读取失败", Toast.LENGTH_SHORT).show();
                    return null;
                }
            }
        }
        // Whether it was just copied or already there, the file is opened here and the handle is
        // kept in dbm for the caller's query.
        dbm = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        return dbm;
    }

    /**
     * 关闭数据库
     */
    private static void closeDatabase() {
        // Asks SQLite to free the memory it can spare before the handle is closed.
        SQLiteDatabase.releaseMemory();
        dbm.close();
    }

    /**
     * 取得所有的省份
     */
    public static List<City> getAllProvinces(Context context) {
        // A cached non-empty list is returned without touching the database; otherwise the cache
        // is reset to a new empty list and filled below.
        if (allProvinces == null || allProvinces.size() <= 0) {
            allProvinces = new ArrayList<>();
        } else {
            return allProvinces;
        }

        // If the open fails, the cache stays empty and the caller gets null, so the next call
        // tries again.
        if (null == openDatabase(context)) {
            return null;
        }

        // Reads rows whose listkey is COMMON_PROVINCE in orderby order; listvalue and listcontent
        // become the two City constructor arguments, in that order.
        Cursor cursor = dbm.rawQuery("select listvalue, listcontent from city where listkey='COMMON_PROVINCE' order by orderby", null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            City city = new City(cursor.getString(0), cursor.getString(1));
            allProvinces.add(city);
            cursor.moveToNext();
        }
        cursor.close();
        // Runs only after the cursor is closed, because the cursor reads through dbm.
        closeDatabase();
        Log.i("lin", "allProvinces.size()=" + allProvinces.size());
        return allProvinces;
    }

    /**
     * 取得指定省份的所有城市别表
     */
    public static List<City> getAllCities(Context context, String proCode) {
        // A missing map entry means this province has not been loaded; the map itself is created
        // once and then reused.
        if (allCities == null || allCities.get(proCode) == null) {
            if (allCities == null) {
                allCities = new HashMap<>();
            }
        } else {
            return allCities.get(proCode);
        }

        List<City> cities = new ArrayList<>();

        // If the open fails, no entry is stored, so this province is looked up again on the next
        // call.
        if (null == openDatabase(context)) {
            return null;
        }

        String[] columns = new String[]{"listvalue", "listcontent"};
        // Selects the cities whose listparentid equals proCode, sorted by orderby.
        Cursor cursor = dbm.query(
                "city",                                         //表名
                columns,                                        //查询的列名
                "listparentid=?",                               //条件
                new String[]{proCode},                          //条件的参数
                null,                                           //分组
                null,                                           //where之后对结果进行过滤
                "orderby",                                      //排序
                null                                            //limit
        );

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Uses the three-argument City constructor with proCode first, so each city carries
            // its province code.
            City city = new City(proCode, cursor.getString(0), cursor.getString(1));
            cities.add(city);
            cursor.moveToNext();
        }
        cursor.close();
        // Cached before the database is closed; the result is stored even when it is empty.
        allCities.put(proCode, cities);
        closeDatabase();
        Log.i("lin", "cities.size()=" + cities.size());
        return cities;
    }

    /**
     * 根据省份代码取得省份名称
     */
    public static String getProName(Context context, String proCode) {
        // A null or blank code, such as "  ", returns null without opening the database, while a
        // code that matches no row returns "".
        if (proCode == null || proCode.trim().length() == 0) {
            return null;
        }
        String proName = "";

        if (null == openDatabase(context)) {
            return null;
        }

        // Matches the code exactly and takes only the first row.
        Cursor cursor = dbm.rawQuery(
                "select listcontent from city where listkey='COMMON_PROVINCE' and listvalue=?",
                new String[]{proCode}
        );

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            proName = cursor.getString(0);
        }
        cursor.close();
        closeDatabase();

        return proName;
    }

    /**
     * 根据城市代码取得城市名称
     */
    public static String getCityName(Context context, String cityCode) {
        // Same rules as getProName: a null or blank code gives null, and an unknown code gives "".
        if (cityCode == null || cityCode.trim().length() == 0) {
            return null;
        }

        String cityName = "";

        if (null == openDatabase(context)) {
            return null;
        }

        Cursor cursor = dbm.rawQuery(
                "select listcontent from city where listkey='COMMON_CITY' and listvalue=?",
                new String[]{cityCode}
        );
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            cityName = cursor.getString(0);
        }
        cursor.close();
        closeDatabase();

        return cityName;
    }

    /**
     * 根据省份名称取得省份code
     */
    public static String getProCode(Context context, String proName) {

        // There is no blank check here; a null name is turned into the pattern "%null%" below.
        String proCode = "";

        if (null == openDatabase(context)) {
            return null;
        }

        // The name is wrapped in % on both sides, so any province whose listcontent contains it
        // matches. With no ORDER BY, the code taken is from whichever row SQLite returns first.
        Cursor cursor = dbm.rawQuery(
                "select listvalue from city where listkey='COMMON_PROVINCE' and listcontent like ?",
                new String[]{"%" + proName + "%"}
        );

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            proCode = cursor.getString(0);
        }
        cursor.close();
        closeDatabase();

        return proCode;
    }

    /**
     * 根据城市名称取得城市code
     */
    public static String getCityCode(Context context, String cityName) {

        String cityCode = "";

        if (null == openDatabase(context)) {
            return null;
        }

        // Substring match against COMMON_CITY rows; as with provinces, only the first row's code
        // is returned.
        Cursor cursor = dbm.rawQuery(
                "select listvalue from city where listkey='COMMON_CITY' and listcontent like ?",
                new String[]{"%" + cityName + "%"}
        );

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            cityCode = cursor.getString(0);
        }
        cursor.close();
        closeDatabase();

        return cityCode;
    }
}

/*
 * Wraps Gson to turn JSON strings, org.json objects and arrays into model objects, and objects
 * back into JSON strings. The lenient getBean overloads catch any exception, log it and return
 * null. The FailFastCheck overload lets exceptions reach the caller, then runs the bean's check
 * and the optional callback.
 */
package com.dalrerio.jiayou.jiayou.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GsonUtil {

    private static final String TAG = "GsonUtil";

    public static <T> T getBean(String jsonString, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getBean: " + e.getMessage());
        }
        return t;
    }

    /**
     * Parse errors and anything thrown by check reach the caller. The callback runs only after
     * check returns normally.
     */
    public static <T extends FailFastCheck> T getBean(String jsonString, Class<T> cls, DeserializeCallback deserializeCallback) {
        Gson gson = new Gson();
        T t = gson.fromJson(jsonString, cls);
        t.check();
        if (deserializeCallback != null) {
            deserializeCallback.onDeserializeEnd();
        }
        return t;
    }

    public static <T> T getBean(JSONObject data, Class<T> cls) {
        String jsonString = data.toString();
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            Log.d(TAG, "getBean: " + e.getMessage());
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Converts in two steps: the array is first parsed as a list of JsonObject, then each element
     * is mapped to classOfT. An element that is not a JSON object makes the first step throw.
     */
    public static <T> ArrayList<T> jsonArrayToList(JSONArray data, Class<T> classOfT) {
        String jsonString = data.toString();

        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs = new Gson().fromJson(jsonString, type);
        ArrayList<T> listOfT = new ArrayList<>();
        for (JsonObject jsonObj : jsonObjs) {
            listOfT.add(new Gson().fromJson(jsonObj, classOfT));
        }
        return listOfT;
    }

    public static String toJsonString(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * GSON数据反序列化后回调
     */
    public interface FailFastCheck {
        public void check();
    }

    public interface DeserializeCallback {
        void onDeserializeEnd();
    }

}

/*
 * Converts between JSON text, org.json JSONObject and typed objects through one shared Gson
 * instance. Parse failures are logged through FlowLog and turned into a null result instead of an
 * exception.
 */
package app.core2;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容Json结构化对象的工具类
 */

public class JsonUtils {

    public static final String TAG = "m";

    private static final Gson gson = new Gson();

    /**
     * 将字符串转换成Json对象
     */
    public static JSONObject toJsonObject(String jsonString) {
        try {
            // Empty or null text gives null without any attempt to parse.
            return !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
        } catch (JSONException e) {
            FlowLog.error(TAG, e);
            return null;
        }
    }

    /**
     * 将对象序列化为json字符串
     *
     * @param object 结构化的对象
     * @return 对象转换后的json字符串
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        // A JSONObject is turned back into text and parsed again by Gson; a null JSONObject stays
        // null.
        return fromJson(json != null ? json.toString() : null, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Throwable e) {
            FlowLog.error(TAG, e);
        }
        return result;
    }

    public static <T> T fromJson(String json, Type type) {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (Throwable e) {
            FlowLog.error(TAG, e);
        }
        return result;
    }

}

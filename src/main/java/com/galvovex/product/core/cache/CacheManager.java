/*
 * Key-value store over one private SharedPreferences file named cache; JSON values are stored as
 * their text. Writes use apply, so readers see them at once while the disk write finishes later.
 */
package com.galvovex.product.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 应用唯一的键值缓存，保存在应用的存储中，应用重启后仍在。
 */
public class CacheManager {

    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    // 各实例共用应用的同一个 SharedPreferences 文件
    public static CacheManager getInstance(Context context) {
        // Creates a new wrapper on every call; using the application context keeps no activity
        // alive through it.
        return new CacheManager(context.getApplicationContext());
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getAsString(String key) {
        return prefs.getString(key, null);
    }

    public void putJSONObject(String key, JSONObject value) {
        put(key, value.toString());
    }

    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            // Malformed text yields null, the same as a missing key.
            return null;
        }
    }

    /**
     * 读取以 JSON 数组保存的字符串列表，没有时为 null
     */
    public List<String> read(String key) {
        String value = getAsString(key);
        // The anonymous TypeToken keeps the List<String> type that erasure would otherwise drop;
        // malformed text is not caught here.
        return value == null ? null : new Gson().<List<String>>fromJson(value, new TypeToken<List<String>>() {}.getType());
    }

    public void delete(String key) {
        prefs.edit().remove(key).apply();
    }
}

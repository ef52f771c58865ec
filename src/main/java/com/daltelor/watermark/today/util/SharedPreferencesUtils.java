package com.daltelor.watermark.today.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Wraps one private preferences file chosen by name. Every call looks the file up again, so
 * instances built with the same name read and write the same data.
 */
public class SharedPreferencesUtils {
    private final Context mContext;
    private final String mName;

    public SharedPreferencesUtils(Context context, String name) {
        mContext = context;
        mName = name;
    }


    /**
     * 写入字符值
     *
     * @param key   键
     * @param value 值
     */
    public void putValue(String key, String value) {
        // apply() makes the value visible to reads in this process at once, but writes it to disk
        // in the background.
        getEditor().putString(key, value).apply();
    }

    /**
     * 读取字符值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 所读取的值
     */
    public String getValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * 写入整型值
     *
     * @param key   键
     * @param value 值
     */
    public void putValue(String key, int value) {
        // Reading a key back with a getter of another type throws ClassCastException. For example,
        // putValue(k, 5) stores an int, so getValue(k, 5L) fails.
        getEditor().putInt(key, value).apply();
    }

    /**
     * 读取整型值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 所读取的值
     */
    public int getValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    /**
     * 写入布尔值
     *
     * @param key   键
     * @param value 值
     */
    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * 读取布尔值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 所读取的值
     */
    public boolean getValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * 写入float值
     *
     * @param key   键
     * @param value 值
     */
    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    /**
     * 读取float值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 所读取的值
     */
    public float getValue(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    /**
     * The default is returned only when the key is absent, not when it holds a different type.
     */
    public long getValue(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * 写入long值
     *
     * @param key   键
     * @param value 值
     */
    public void putValue(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }


    /**
     * The passed set should not be modified after this call.
     */
    public void putValue(String key, Set<String> value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * The returned set must not be modified; changes would bypass the editor.
     */
    public Set<String> getValue(String key, Set<String> defValue) {
        return getSharedPreferences().getStringSet(key, defValue);
    }

    /**
     * 移除某键值对
     *
     * @param key 键
     */
    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    /**
     * 清空所有键值对
     */
    public void clear() {
        // Removes only the keys in this named file.
        getEditor().clear().apply();
    }

    /**
     * 查询某个key是否存在
     *
     * @param key 键
     */
    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * 返回该sp里所有的key-value
     */
    public Map<String, ?> getAll() {
        // The returned map must not be modified.
        return getSharedPreferences().getAll();
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

}

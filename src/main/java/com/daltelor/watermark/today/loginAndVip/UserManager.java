/*
 * A lazily created singleton keeps the current user in memory. initUser loads the user from
 * preferences, saveUser and logOut change memory and storage together, and isLogin and isVip read
 * only the memory copy. Each storage call opens the file through App.getContext(), so App.onCreate
 * must have run first.
 */
package com.daltelor.watermark.today.loginAndVip;

import android.text.TextUtils;

import com.daltelor.watermark.today.App;
import com.daltelor.watermark.today.loginAndVip.model.User;
import com.daltelor.watermark.today.util.SharedPreferencesUtils;
import com.google.gson.Gson;

/**
 * Holds the logged-in user and keeps it as JSON in the "user" preferences file.
 */
public class UserManager {
    private static final String SP_NAME = "user";
    private static final String KEY_USER = "user";
    private static UserManager instance;
    private final Gson gson = new Gson();
    private User curUser;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferencesUtils sp() {
        return new SharedPreferencesUtils(App.getContext(), SP_NAME);
    }

    /**
     * Loads the saved user, if any.
     */
    public void initUser() {
        String json = sp().getValue(KEY_USER, "");
        // A missing or empty entry leaves no user, so isLogin returns false.
        curUser = TextUtils.isEmpty(json) ? null : gson.fromJson(json, User.class);
    }

    public boolean isLogin() {
        return curUser != null;
    }

    public boolean isVip() {
        // Only an isVip value of 1 counts; any other value, or no user, gives false.
        return curUser != null && curUser.getIsVip() == 1;
    }

    public User getCurUser() {
        return curUser;
    }

    public void saveUser(User user) {
        curUser = user;
        sp().putValue(KEY_USER, gson.toJson(user));
    }

    public void logOut() {
        curUser = null;
        sp().remove(KEY_USER);
    }
}

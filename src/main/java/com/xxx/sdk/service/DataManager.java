/*
 * Process-wide singleton holding the logged-in user and the coin count in memory, plus a JSON
 * array of past logins in shared preferences. addLoginedUser reads the whole saved list, drops
 * entries with the same id, inserts the new user at the front or the back and rewrites the array.
 * The two readers parse that array back, so the first element is the latest front insert. The
 * in-memory user and the saved list are independent: setting one never touches the other.
 */
package com.xxx.sdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.StoreUtils;
import com.xxx.sdk.data.SimpleUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user and coins in memory, and the users who logged in on this device, saved
 * under Constants.SKEY_USER with the last one first.
 */
public class DataManager {

    private static DataManager instance;

    private SimpleUser currUser;
    private long coinNum;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public SimpleUser getCurrLoginedUser() {
        return currUser;
    }

    public void setCurrLoginedUser(SimpleUser user) {
        currUser = user;
    }

    /**
     * A user without an id, as before a login has answered, leaves nobody logged in.
     */
    public void setCurrLoginedUser(String id, String typeName, String name, String password, String token) {
        currUser = TextUtils.isEmpty(id) ? null : new SimpleUser(id, typeName, name, password, token);
    }

    /**
     * Saves the user, replacing an earlier entry of the same id, first in the list when last is
     * true. A user without an id is not saved.
     */
    public void addLoginedUser(Context context, String id, String typeName, String name, String password,
                               String token, boolean last) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        List<SimpleUser> users = getAllLoginedUsersWithoutSdk(context);
        // Walks backwards so that removing an index does not shift entries still to be checked;
        // every earlier copy of the id is dropped, not just the first.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (id.equals(users.get(i).getId())) {
                users.remove(i);
            }
        }
        // With last true the user goes to index 0, which getLastLoginedUser returns; otherwise it
        // goes to the end. For example, saved [a, b] plus b with last true gives [b, a].
        users.add(last ? 0 : users.size(), new SimpleUser(id, typeName, name, password, token));
        JSONArray array = new JSONArray();
        try {
            for (SimpleUser user : users) {
                array.put(new JSONObject().put("id", user.getId()).put("typeName", user.getTypeName())
                        .put("name", user.getUsername()).put("password", user.getPassword())
                        .put("token", user.getToken()));
            }
        } catch (JSONException e) {
            // A failed put is logged, and the objects built before it are still written, so the
            // saved list can end up shorter than users.
            Log.e(e);
        }
        // apply writes to disk later, but the in-memory preferences change at once, so a read
        // straight after sees the new list.
        context.getSharedPreferences(StoreUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constants.SKEY_USER, array.toString()).apply();
    }

    public SimpleUser getLastLoginedUser(Context context) {
        List<SimpleUser> users = getAllLoginedUsersWithoutSdk(context);
        return users.isEmpty() ? null : users.get(0);
    }

    public List<SimpleUser> getAllLoginedUsersWithoutSdk(Context context) {
        List<SimpleUser> users = new ArrayList<SimpleUser>();
        // When nothing is saved, the default "[]" parses to an empty list.
        String saved = context.getSharedPreferences(StoreUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(Constants.SKEY_USER, "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                // id is required: a missing id throws, and the catch below then returns only the
                // users read before it. The other fields default to null.
                JSONObject json = array.getJSONObject(i);
                users.add(new SimpleUser(json.getString("id"), json.optString("typeName", null),
                        json.optString("name", null), json.optString("password", null),
                        json.optString("token", null)));
            }
        } catch (JSONException e) {
            Log.e(e);
        }
        return users;
    }

    public long getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(long coinNum) {
        this.coinNum = coinNum;
    }
}

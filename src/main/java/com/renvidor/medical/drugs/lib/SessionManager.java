package com.renvidor.medical.drugs.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The named SharedPreferences file. Values put are kept once commit is called.
 */
public class SessionManager {
    private final SharedPreferences pref;
    private final SharedPreferences.Editor editor;

    public SessionManager(Context context, String name) {
        pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Returns 0 when the key was never stored.
     */
    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
}

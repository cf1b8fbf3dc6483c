package com.renvidor.medical.drugs;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renvidor.medical.drugs.lib.SessionManager;
import com.renvidor.medical.drugs.util.NetworkStateReceiver;

/**
 * The application: holds the chosen theme, the VIP purchase and the shortener's address for every
 * screen, and listens for the connection coming back, which Android 7 and later send only to
 * receivers that a running app registers.
 */
public class InitClass extends Application {
    public static int theme;
    /**
     * The VIP product when it is bought, empty when it is not. Only MainActivity.initPurchase sets
     * it, from in-app billing's answer.
     */
    public static String vip = "";
    public static String addressShort;
    /**
     * The "theme" preferences, where Detail reads the stored theme as well.
     */
    public static SessionManager session;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(this, "theme");
        theme = session.getInt("style");
        addressShort = getString(R.string.address_short);
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Keeps the theme index (0 to 5) for this run and for the next ones.
     */
    public static void setThemeApp(int theme) {
        InitClass.theme = theme;
        session.putInt("style", theme);
        session.commit();
    }
}

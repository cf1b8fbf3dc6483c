/*
 * Reacts to connectivity broadcasts: with any nonzero status from NetworkUtil, it asks the current
 * MainActivity instance to start its purchase setup; otherwise it only logs.
 */
package com.renvidor.medical.drugs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvidor.medical.drugs.MainActivity;

public class NetworkStateReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {

        int status = NetworkUtil.getConnectivityStatus(context);
                Log.e("Sulod sa network re","Sulod sa network reci: " + intent.getAction());

        // 0 means no connection
        if (status == 0) {
            Log.d("internetconnect","not not");

        } else {
            Log.d("internetconnect","okeokeoke");
            MainActivity mainActivity = MainActivity.getInstance();
            // With no activity instance available, purchase setup is skipped until a later
            // broadcast finds one.
            if (mainActivity != null) {
                mainActivity.initPurchase();
            }
        }
    }

}

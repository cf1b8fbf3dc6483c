/*
 * Checks how the billing answer sets InitClass.vip and with it the banner, and how a connectivity
 * broadcast makes MainActivity check the purchase again. It also checks how a submitted search
 * fills the main list and is saved as a suggestion. BillingClient.setPurchasedForTest decides the
 * purchase answer, and AppTest resets it and vip after each test.
 */
package com.renvidor.medical.drugs;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.NativeExpressAdView;
import com.renvidor.medical.drugs.provider.SearchableProvider;
import com.renvidor.medical.drugs.util.NetworkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseNetworkSearchTest extends AppTest {

    /**
     * When a banner is present, it is the last child of the content root's first view.
     */
    private static boolean showsBanner(Bookmark bookmark) {
        ViewGroup content = (ViewGroup) bookmark.findViewById(android.R.id.content);
        View last = ((ViewGroup) content.getChildAt(0)).getChildAt(((ViewGroup) content.getChildAt(0)).getChildCount() - 1);
        return last instanceof NativeExpressAdView;
    }

    /**
     * Sets the active network, or none for null, then broadcasts the change and runs the looper so
     * the receivers act before the test reads.
     */
    private static void connect(NetworkInfo network) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static NetworkInfo network(int type) {
        // Builds a connected network of the given ConnectivityManager type.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void vipStaysEmptyAndAdsShowUntilBillingSaysTheProductIsBought() {
        start(MainActivity.class);
        assertEquals("", InitClass.vip);
        assertTrue(showsBanner(start(Bookmark.class)));

        // Starting MainActivity runs the purchase check. Once billing reports the vip product as
        // bought, vip becomes "vip" and Bookmark shows no banner.
        BillingClient.setPurchasedForTest("vip", true);
        start(MainActivity.class);
        assertEquals("vip", InitClass.vip);
        assertFalse(showsBanner(start(Bookmark.class)));
    }

    @Test
    public void aConnectionThatComesBackRerunsThePurchaseCheckOnMainActivity() {
        MainActivity main = start(MainActivity.class);
        BillingClient.setPurchasedForTest("vip", true);
        // With no network, getConnectivityStatus returns 0 and vip stays empty even though the
        // product is bought.
        connect(null);
        assertEquals(0, NetworkUtil.getConnectivityStatus(main));
        assertEquals("", InitClass.vip);

        connect(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("vip", InitClass.vip);
        // Wi-Fi and mobile give different non-zero values, since each is the type plus one.
        int wifi = NetworkUtil.getConnectivityStatus(main);
        connect(network(ConnectivityManager.TYPE_MOBILE));
        assertNotEquals(0, NetworkUtil.getConnectivityStatus(main));
        assertNotEquals(wifi, NetworkUtil.getConnectivityStatus(main));

        // After a MainActivity has been built and destroyed, and vip is reset, a new Wi-Fi
        // broadcast no longer sets vip.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        InitClass.vip = "";
        connect(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("", InitClass.vip);
    }

    @Test
    public void aSubmittedSearchListsTheDrugsByNameStartAndBecomesASuggestion() throws Exception {
        // An ACTION_SEARCH intent with the query "ab" lists only Abrafen and hides the categories
        // list.
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(SearchManager.QUERY, "ab"));
        RecyclerView list = list(main);
        assertEquals(1, count(list));
        assertEquals("Abrafen", name(list, 0).toString());
        assertEquals(View.GONE, main.findViewById(R.id.categories).getVisibility());

        Uri suggestions = Uri.parse("content://" + SearchableProvider.AUTHORITY + "/suggestions");
        Cursor saved = null;
        // The query reaches the suggestions provider off the main thread, so the provider is
        // polled up to 100 times, 50 ms apart, until it returns a row.
        for (int i = 0; i < 100 && (saved == null || saved.getCount() == 0); i++) {
            Thread.sleep(50);
            saved = main.getContentResolver().query(suggestions, null, null, null, null);
        }
        saved.moveToFirst();
        assertEquals("ab", saved.getString(saved.getColumnIndex("query")));
    }
}

/*
 * Drives the drug detail screen against the sample data: what it shows for a drug, for an alias
 * and for a drug with no text or no row. It also checks that each opening counts a visit, that the
 * bookmark toggle changes the menu and sends a result back, and how sharing, the ad header, link
 * shortening, the deep link and the menu behave. Each test starts Detail with an "_id" extra
 * through AppTest, so the screen is laid out and its looper run before anything is read.
 */
package com.renvidor.medical.drugs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import shortener.ShortenerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTest {

    /**
     * Returns the text as a String, so assertEquals compares it with string literals and not with
     * a CharSequence object.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The groups are property names and their children hold the contents, as the checks on group 0
     * and child (0, 0) read them.
     */
    private static ExpandableListAdapter properties(Detail detail) {
        return ((ExpandableListView) detail.findViewById(R.id.sample_activity_list)).getExpandableListAdapter();
    }

    @Test
    public void showsTheDrugWithItsPropertiesOrThoseOfTheDrugItAliases() {
        Detail detail = start(Detail.class, "_id", "2");
        assertEquals("Belocin", detail.getTitle().toString());
        assertEquals("Belocin", text(detail, R.id.name));
        assertEquals("Belocin is an invented sample entry, not medical information.", text(detail, R.id.description));
        assertEquals(2, properties(detail).getGroupCount());
        assertEquals("Form", properties(detail).getGroup(0));
        assertEquals("Sample text: the form would be described here.", properties(detail).getChild(0, 0));

        // Drug 30 keeps its own title but shows the description and both property groups of the
        // drug it aliases, Abrafen.
        Detail alias = start(Detail.class, "_id", "30");
        assertEquals("Xaloprin Forte", alias.getTitle().toString());
        assertEquals("Abrafen is an invented sample entry, not medical information.", text(alias, R.id.description));
        assertEquals(2, properties(alias).getGroupCount());

        // Drug 24 has no description and no properties, so the screen falls back to the
        // null_description string and an empty list.
        Detail bare = start(Detail.class, "_id", "24");
        assertEquals(bare.getString(R.string.null_description), text(bare, R.id.description));
        assertEquals(0, properties(bare).getGroupCount());
    }

    @Test
    public void aDrugThatNoRowMatchesShowsTheEmptyDescription() {
        // With no "_id" extra at all, the screen still opens and shows the same fallback as a drug
        // without text.
        Detail missing = start(Detail.class);
        assertEquals(missing.getString(R.string.null_description), text(missing, R.id.description));
        assertEquals(0, properties(missing).getGroupCount());
    }

    @Test
    public void eachOpeningCountsAVisitThatHistoryLists() {
        start(Detail.class, "_id", "3");
        start(Detail.class, "_id", "3");
        // Two openings of drug 3 raise its viewed count to 2, read straight from the drug table by
        // get, and History then lists Calmora first.
        assertEquals(2, get("viewed", "3"));
        assertEquals("Calmora", name(list(start(History.class)), 0).toString());
    }

    @Test
    public void theBookmarkItemTogglesStarTitleAndTheDrugAndAsksTheListToReload() {
        Detail detail = start(Detail.class, "_id", "4");
        // The same MenuItem from one built menu is passed back to onOptionsItemSelected, so the
        // title and icon changes show on that object.
        MenuItem star = menu(detail).findItem(R.id.bookmark);
        assertEquals(detail.getString(R.string.addbookmark), star.getTitle());
        detail.onOptionsItemSelected(star);
        assertEquals(1, get("bookmarked", "4"));
        assertEquals(detail.getString(R.string.removebookmark), star.getTitle());
        // The icon is checked by the drawable resource it was made from: star_yellow once
        // bookmarked, star_white after the second toggle.
        assertEquals(R.drawable.star_yellow, shadowOf(star.getIcon()).getCreatedFromResId());
        detail.onOptionsItemSelected(star);
        assertEquals(0, get("bookmarked", "4"));
        assertEquals(R.drawable.star_white, shadowOf(star.getIcon()).getCreatedFromResId());

        // Home finishes with RESULT_OK and a "refresh" extra of "ok". Bookmark reloads on this
        // result, as DrugListsTest shows.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("ok", shadowOf(detail).getResultIntent().getStringExtra("refresh"));
    }

    @Test
    public void shareOffersTheAppsThatTakeTextAndStartsThePickedOneWithTheLink() {
        // Registers one app for plain-text sends, so the share sheet has a single app to pick.
        installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));

        Detail detail = start(Detail.class, "_id", "1");
        shadowOf(detail).clickMenuItem(R.id.share);
        ViewGroup sheet = (ViewGroup) detail.findViewById(R.id.bottomsheet);
        // The picker is the last view added to the bottom sheet, and the app's entry is its child
        // 1.
        ViewGroup picker = (ViewGroup) sheet.getChildAt(sheet.getChildCount() - 1);
        assertEquals("Sample app", ((TextView) picker.getChildAt(1)).getText().toString());
        picker.getChildAt(1).performClick();
        Intent shared = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.example.app.Main", shared.getComponent().getClassName());
        // The shared text is the link_share string followed by the drug's name. After the pick the
        // sheet is back to one child.
        assertEquals(detail.getString(R.string.link_share) + "Abrafen", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, sheet.getChildCount());
    }

    @Test
    public void theHeaderHoldsTheNativeAdSizedAsAskedOnlyWhileVipIsEmpty() {
        // While vip is empty, the adView holds one view whose minimum height is 150 dp in pixels,
        // for example 150 at density 1.0 or 300 at density 2.0.
        Detail detail = start(Detail.class, "_id", "1");
        LinearLayout ads = (LinearLayout) detail.findViewById(R.id.adView);
        assertEquals(1, ads.getChildCount());
        assertEquals((int) (150 * detail.getResources().getDisplayMetrics().density), ((TextView) ads.getChildAt(0)).getMinHeight());

        // A new Detail is started after vip is set, and with any non-empty value the adView stays
        // empty.
        InitClass.vip = "vip";
        detail = start(Detail.class, "_id", "1");
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void shortenGetsTheShortLinkOffTheMainThreadAndAnUnansweredAddressFails() throws Exception {
        // Port 0 lets the system pick a free port, and addressShort then points at that port with
        // a trailing slash.
        HttpServer server = ShortenerServer.start(0);
        try {
            InitClass.addressShort = "http://localhost:" + server.getAddress().getPort() + "/";
            Detail detail = start(Detail.class, "_id", "1");
            detail.shorten("https://drugs.example.org/drug/Abrafen");
            // The answer arrives off the main thread and is posted back to the main looper, so the
            // loop sleeps and runs the looper up to 100 times, 50 ms apart, until a "linkshare"
            // log appears.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("linkshare").isEmpty(); i++) {
                Thread.sleep(50);
                idle();
            }
            // The logged short link must equal addressShort followed by "1".
            assertEquals(InitClass.addressShort + "1", ShadowLog.getLogsForTag("linkshare").get(0).msg);
        } finally {
            server.stop(0);
        }
        // Once the server is stopped, nothing answers at that address. After a second's wait and a
        // looper run, the "linkshare" log count stays at 1, so the failure adds no entry under
        // that tag.
        start(Detail.class, "_id", "1").shorten("https://drugs.example.org/drug/Abrafen");
        Thread.sleep(1000);
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("linkshare").size());
    }

    @Test
    public void theDeepLinkCarriesAdAndMinimumVersionOnlyWhenAsked() {
        Detail detail = start(Detail.class, "_id", "1");
        Uri target = Uri.parse("https://drugs.example.org/drug/Abrafen");
        // With 0 and false, neither ad nor amv is added, while link carries the target and apn
        // carries the package. With 7 and true, ad is "1" and amv is "7".
        Uri plain = detail.buildDeepLink(target, 0, false);
        assertEquals("renvidordrugs.app.goo.gl", plain.getAuthority());
        assertEquals(target.toString(), plain.getQueryParameter("link"));
        assertEquals("com.renvidor.medical.drugs", plain.getQueryParameter("apn"));
        assertNull(plain.getQueryParameter("ad"));
        assertNull(plain.getQueryParameter("amv"));
        Uri full = detail.buildDeepLink(target, 7, true);
        assertEquals("1", full.getQueryParameter("ad"));
        assertEquals("7", full.getQueryParameter("amv"));
    }

    @Test
    public void theMenuOpensTheOtherScreens() {
        Detail detail = start(Detail.class, "_id", "1");
        // Items and screens pair by index, and each click must start the matching screen.
        int[] items = {R.id.home, R.id.bookmark_home, R.id.history, R.id.feedback, R.id.setting, R.id.news};
        Class<?>[] screens = {MainActivity.class, Bookmark.class, History.class, FeedbackActivity.class,
                Setting.class, NewsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(detail).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // Unlike the other items, fanpage starts no screen; instead it fills the bottom sheet,
        // which then has three children.
        shadowOf(detail).clickMenuItem(R.id.fanpage);
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.bottomsheet)).getChildCount());
    }
}

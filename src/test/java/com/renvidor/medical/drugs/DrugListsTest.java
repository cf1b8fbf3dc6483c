/*
 * Exercises the drug lists: a category's paged list and its search, row taps, and the row menu's
 * bookmark toggle. It also covers the theme picker, the bookmark, history and update-history
 * screens, the swipe that leaves Bookmarks, and a search for a name with an apostrophe. Through
 * AppTest, count and name read the adapter directly, while shown and rowMenu use the laid-out
 * rows, so clicks land on what the list shows.
 */
package com.renvidor.medical.drugs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrugListsTest extends AppTest {

    @Test
    public void categoryPagesAndSearchesByNameStart() {
        Category category = start(Category.class, "_id", "1", "name", "Pain relief (sample)");
        RecyclerView list = list(category);
        // The first page holds 20 rows. Scrolling to the last of them loads the rest, four more
        // for this category, so the count becomes 24.
        assertEquals(20, count(list));
        list.scrollToPosition(19);
        idle();
        assertEquals(24, count(list));

        // The query "c" leaves two drugs with Calmora first, and Calmora's name carries one
        // ForegroundColorSpan within its first seven characters. An empty query brings back all
        // 24.
        search(category).setQuery("c", false);
        assertEquals(2, count(list));
        assertEquals("Calmora", name(list, 0).toString());
        assertEquals(1, ((Spanned) name(list, 0)).getSpans(0, 7, ForegroundColorSpan.class).length);
        search(category).setQuery("", false);
        assertEquals(24, count(list));
    }

    @Test
    public void aDrugRowOpensDetailAndItsMenuTogglesTheBookmark() {
        Category category = start(Category.class, "_id", "1", "name", "Pain relief (sample)");
        RecyclerView list = list(category);
        shown(list, 1).performClick();
        assertEquals("Belocin", next(category).getTitle().toString());

        // Row 1 is Belocin, drug 2. The first entry of its popup is the bookmark toggle, whose
        // title flips from addbookmark to removebookmark once it is picked.
        ListView menu = rowMenu(list, 1);
        assertEquals(category.getString(R.string.addbookmark), ((MenuItem) menu.getItemAtPosition(0)).getTitle());
        menu.performItemClick(null, 0, 0);
        assertEquals(1, get("bookmarked", "2"));
        // Lets the list rebind before the row menu is opened again.
        idle();
        menu = rowMenu(list, 1);
        assertEquals(category.getString(R.string.removebookmark), ((MenuItem) menu.getItemAtPosition(0)).getTitle());
        shown(list, 1).performClick();
        // The intent for Detail carries a "description" extra, and for this row it contains the
        // drug's name.
        assertTrue(shadowOf(category).getNextStartedActivity().getStringExtra("description").contains("Belocin"));
    }

    @Test
    public void theChosenThemeIsMarkedStoredAndReadByDetailAndTheNextStart() {
        Category category = start(Category.class, "_id", "1", "name", "Pain relief (sample)");
        shadowOf(category).clickMenuItem(R.id.change_theme);
        idle();
        // The dialog shows one row per theme, six in all. The current theme, 0 at first, shows the
        // check mark and the others show empty text.
        RecyclerView themes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.themeList);
        assertEquals(6, themes.getChildCount());
        assertEquals("✓", ((TextView) themes.getChildAt(0)).getText());
        themes.getChildAt(3).performClick();
        idle();
        assertEquals("", ((TextView) themes.getChildAt(0)).getText());
        assertEquals("✓", ((TextView) themes.getChildAt(3)).getText());

        // Index 3 is stored: a new Detail reads it into Detail.theme, and the application's
        // onCreate restores it into InitClass.theme after the test sets that back to 0.
        start(Detail.class, "_id", "1");
        assertEquals(3, Detail.theme);
        InitClass.theme = 0;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(3, InitClass.theme);
    }

    @Test
    public void bookmarksListSearchLoseARemovedRowAndReloadAfterDetail() {
        // bookmark opens Detail for each id and picks its bookmark item, so drugs 2, 5 and 14 are
        // bookmarked and each one is also counted as viewed.
        bookmark("2", "5", "14");
        Bookmark bookmark = start(Bookmark.class);
        RecyclerView list = list(bookmark);
        assertEquals(3, count(list));
        assertEquals("Belocin", name(list, 0).toString());
        // Belocin contains "el" but does not start with it, so only Elvoran is left.
        search(bookmark).setQuery("el", false);
        assertEquals(1, count(list));
        assertEquals("Elvoran", name(list, 0).toString());
        search(bookmark).setQuery("", false);
        assertEquals(3, count(list));

        // The first entry of the row menu removes Belocin from the bookmarks, and its row leaves
        // the list at once.
        rowMenu(list, 0).performItemClick(null, 0, 0);
        assertEquals(2, count(list));
        assertEquals("Elvoran", name(list, 0).toString());

        shown(list, 0).performClick();
        // The intent is kept before next consumes it, so the result can be delivered against the
        // same request.
        Intent opened = shadowOf(bookmark).peekNextStartedActivityForResult().intent;
        Activity detail = next(bookmark);
        // Unbookmarking Elvoran in Detail and going back returns the refresh result. After it is
        // delivered and the looper runs for 500 ms, Bookmark reloads and only Nolan's Balm
        // remains.
        shadowOf(detail).clickMenuItem(R.id.bookmark);
        detail.onBackPressed();
        shadowOf(bookmark).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, count(list));
        assertEquals("Nolan's Balm", name(list, 0).toString());
    }

    @Test
    public void aSwipeFromTheLeftEdgeLeavesBookmarks() {
        Bookmark bookmark = start(Bookmark.class);
        // The bottom sheet's parent is the swipe layout, which has two children.
        ViewGroup swipeBack = (ViewGroup) bookmark.findViewById(R.id.bottomsheet).getParent();
        assertEquals(2, swipeBack.getChildCount());
        // A drag from x 5 to 60 leaves the screen open, while a drag from x 5 to 200 finishes it;
        // both start close to the left edge.
        swipe(swipeBack, 5, 60);
        assertFalse(bookmark.isFinishing());
        swipe(swipeBack, 5, 200);
        assertTrue(bookmark.isFinishing());
    }

    /**
     * Sends down, two moves and up at y 100, 10 ms apart. The midpoint move gives the drag an
     * intermediate step.
     */
    private static void swipe(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void historyListsViewedDrugsMostViewedFirstAndForgetsARemovedOne() {
        // Opening drugs 3, 14 and 3 gives drug 3 two visits and drug 14 one, so Calmora lists
        // before Nolan's Balm.
        for (String id : new String[]{"3", "14", "3"}) {
            start(Detail.class, "_id", id);
        }
        History history = start(History.class);
        RecyclerView list = list(history);
        assertEquals(2, count(list));
        assertEquals("Calmora", name(list, 0).toString());
        search(history).setQuery("no", false);
        assertEquals(1, count(list));
        assertEquals("Nolan's Balm", name(list, 0).toString());
        search(history).setQuery("", false);

        // Removing the first row takes Calmora out of the history and leaves Nolan's Balm.
        rowMenu(list, 0).performItemClick(null, 0, 0);
        assertEquals(1, count(list));
        assertEquals("Nolan's Balm", name(list, 0).toString());
    }

    @Test
    public void updateHistoryFiltersByVersionAndNameAndClearsNotifications() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("theme", 0);
        // Stores a pending "notifications" value in the "theme" preferences file, and opening
        // HistoryUpdate clears it to the empty string.
        prefs.edit().putString("notifications", "2").commit();
        HistoryUpdate updates = start(HistoryUpdate.class);
        assertEquals("", prefs.getString("notifications", null));
        RecyclerView list = list(updates);
        assertEquals(5, count(list));
        assertEquals("Zephacin", name(list, 0).toString());

        // The version spinner has three entries, with the "Versions" heading at 0. Picking
        // position 2 narrows the list from 5 rows to 2, and picking 0 shows all 5 again.
        Spinner versions = (Spinner) menu(updates).findItem(R.id.version).getActionView();
        assertEquals(3, versions.getCount());
        assertEquals("Versions", versions.getItemAtPosition(0));
        versions.getOnItemSelectedListener().onItemSelected(versions, null, 2, 2);
        assertEquals(2, count(list));
        // The name search works inside the chosen version, so "cal" leaves only Calmora.
        search(updates).setQuery("cal", false);
        assertEquals(1, count(list));
        assertEquals("Calmora", name(list, 0).toString());
        search(updates).setQuery("", false);
        assertEquals(2, count(list));
        versions.getOnItemSelectedListener().onItemSelected(versions, null, 0, 0);
        assertEquals(5, count(list));
    }

    @Test
    public void aNameWithAnApostropheIsFoundInBookmarksHistoryAndUpdates() {
        // Drug 14 ends up bookmarked and viewed and also appears in the update history, so the
        // query with its apostrophe is tried on all three screens.
        bookmark("14");
        for (Class<? extends Activity> screen : Arrays.asList(Bookmark.class, History.class, HistoryUpdate.class)) {
            Activity activity = start(screen);
            search(activity).setQuery("Nolan's", false);
            assertEquals(1, count(list(activity)));
            assertEquals("Nolan's Balm", name(list(activity), 0).toString());
        }
    }
}

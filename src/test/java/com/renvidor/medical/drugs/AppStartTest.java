/*
 * Checks two ways out of the main screen: a tap on a category row opens that category's drug list,
 * and three menu items each start their own screen. AppTest's start and next run the looper, so
 * the lists are filled before they are read.
 */
package com.renvidor.medical.drugs;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    @Test
    public void aTappedCategoryListsItsDrugs() {
        MainActivity main = start(MainActivity.class);
        ListView categories = (ListView) main.findViewById(R.id.categories);
        assertEquals("Pain relief (sample)", categories.getItemAtPosition(1));
        categories.performItemClick(categories.getChildAt(1), 1, 1);

        Activity category = next(main);
        assertEquals("Pain relief (sample)", category.getTitle().toString());
        // The category list pages, so it holds 20 rows here before any scroll and not the whole
        // category.
        assertEquals(20, count(list(category)));
        assertEquals("Abrafen", name(list(category), 0).toString());
    }

    @Test
    public void theMenuReachesBookmarksHistoryAndUpdateHistory() {
        MainActivity main = start(MainActivity.class);
        int[] items = {R.id.bookmark_home, R.id.history, R.id.history_update};
        Class<?>[] screens = {Bookmark.class, History.class, HistoryUpdate.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            // The two arrays pair by index: each menu item must start the screen at the same
            // index.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

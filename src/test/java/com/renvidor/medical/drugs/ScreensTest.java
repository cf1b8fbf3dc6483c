/*
 * Robolectric tests that open the app's screens, most of them through MainActivity's menu, click
 * their views and check what they show and which intents they start. They cover five behaviours:
 * news rows open a web page or a text screen, the download button falls back from the store scheme
 * to the web address, feedback refuses empty text, a picked theme carries over to later screens,
 * and the fan page goes through an app picker on two screens.
 */
package com.renvidor.medical.drugs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    /** Opens the screen that the item of MainActivity's menu starts. */
    private static Activity fromMainMenu(int item) {
        MainActivity main = start(MainActivity.class);
        // The shadow fires the item as if the user chose it, so MainActivity's own menu handling
        // starts the screen that is returned.
        shadowOf(main).clickMenuItem(item);
        return next(main);
    }

    @Test
    public void newsRowsOpenTheirLinkInTheWebViewOrTheirTextAboveTheOtherNews() {
        Activity news = fromMainMenu(R.id.news);
        RecyclerView list = list(news);
        assertEquals(3, count(list));
        assertEquals("Sample news: data version 1.1", name(list, 0).toString());
        // The expected text stops mid-word, so the row shows only the opening part of the
        // description.
        assertEquals("The sample data moved to version 1.1, with two ent",
                ((TextView) row(list, 0).findViewById(R.id.description)).getText().toString());

        shown(list, 1).performClick();
        // The web screen's content root holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) next(news).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://news.example.org/sample", shadowOf(page).getLastLoadedUrl());

        shown(list, 0).performClick();
        Activity item = next(news);
        assertEquals("Sample news: data version 1.1", ((TextView) item.findViewById(R.id.name)).getText().toString());
        assertEquals("2026-03-02", ((TextView) item.findViewById(R.id.date)).getText().toString());
        // Two rows: the three news minus the one now open.
        assertEquals(2, count(list(item)));
        assertEquals("Sample news: a web page", name(list(item), 0).toString());
        assertEquals(View.GONE, row(list(item), 0).findViewById(R.id.right).getVisibility());
    }

    @Test
    public void downloadOpensTheStorePageOrTheWebPageWhenNoAppTakesIt() {
        Activity apps = fromMainMenu(R.id.more_apps);
        RecyclerView list = list(apps);
        assertEquals("Sample Notes", name(list, 0).toString());
        shown(list, 0).findViewById(R.id.download).performClick();
        // The store link carries the app's own package as its referrer.
        assertEquals("market://details?id=com.example.samplenotes&referrer=com.renvidor.medical.drugs",
                shadowOf(apps).getNextStartedActivity().getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.example.samplenotes&referrer=com.renvidor.medical.drugs";
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
        // With activity checking on, starting the market: intent, which no installed app takes,
        // fails. The screen then falls back to the https address, which the app installed above
        // can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shown(list, 0).findViewById(R.id.download).performClick();
        assertEquals(web, shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndHandsAWrittenOneToAnEmailApp() {
        Activity feedback = fromMainMenu(R.id.feedback);
        feedback.findViewById(R.id.send).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // An empty text gives a toast and starts nothing.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Works well");
        feedback.findViewById(R.id.send).performClick();
        // The started intent holds the email intent under EXTRA_INTENT, as a chooser intent does.
        Intent email = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:feedback@example.org", email.getDataString());
        assertEquals("Works well", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aThemePickedInSettingsIsUsedByTheScreensOpenedAfter() {
        Activity setting = fromMainMenu(R.id.setting);
        RecyclerView themes = (RecyclerView) setting.findViewById(R.id.themeList);
        themes.getChildAt(4).performClick();
        idle();
        assertEquals("✓", ((TextView) themes.getChildAt(4)).getText().toString());
        // Only the picked row shows the tick; the others are blank.
        assertEquals("", ((TextView) themes.getChildAt(0)).getText().toString());

        TypedValue primary = new TypedValue();
        // A Category screen started after the pick resolves colorPrimary to the colour of the
        // fifth theme.
        start(Category.class, "_id", "1", "name", "Pain relief (sample)").getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(setting.getResources().getColor(R.color.theme4), primary.data);
    }

    @Test
    public void theFanPageOpensInTheAppPickedFromMainOrCategory() {
        // Gives the picker exactly one app row, for the fan page address.
        installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fanpage.example.org/drugdictionary")));
        Activity[] screens = {start(MainActivity.class), start(Category.class, "_id", "1", "name", "Pain relief (sample)")};
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(R.id.fanpage);
            ViewGroup sheet = (ViewGroup) screen.findViewById(R.id.bottomsheet);
            // The sheet is added after the backdrop, so the picker is the last child.
            ViewGroup picker = (ViewGroup) sheet.getChildAt(sheet.getChildCount() - 1);
            // Child 0 is the picker's title, so child 1 is the first app row.
            assertEquals("Sample app", ((TextView) picker.getChildAt(1)).getText().toString());
            picker.getChildAt(1).performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals("https://fanpage.example.org/drugdictionary", opened.getDataString());
            // The picked row pins the intent to that app's activity.
            assertEquals("com.example.app.Main", opened.getComponent().getClassName());
        }
    }
}

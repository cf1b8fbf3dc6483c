package com.renvidor.medical.drugs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.renvidor.medical.drugs.database.DrugModel;

import org.junit.After;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: starting screens as the app does, reading list rows, and putting the
 * static state back after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetStatics() {
        InitClass.vip = "";
        BillingClient.setPurchasedForTest("vip", false);
    }

    /** Starts the screen, shown and laid out, with extras given as name, value pairs. */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(screen, intent);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts the screen that the activity asked for last, as the app would. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's options menu, as its onCreateOptionsMenu and onPrepareOptionsMenu make it. */
    static Menu menu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static SearchView search(Activity activity) {
        return (SearchView) menu(activity).findItem(R.id.action_search).getActionView();
    }

    /** Taps the row's menu button and returns the popup menu's list. */
    static ListView rowMenu(RecyclerView list, int position) {
        shown(list, position).findViewById(R.id.right).performClick();
        idle();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lets one app, "Sample app", take the intent. */
    static void installAppFor(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.app";
        app.activityInfo.name = "com.example.app.Main";
        app.nonLocalizedLabel = "Sample app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.lvMsg);
    }

    /**
     * The row at position as the list shows it, by layout position: a list that pages on scroll
     * may have loaded an empty page during its last layout, which leaves no adapter positions.
     */
    static View shown(RecyclerView list, int position) {
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The row at position, bound by the list's adapter. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static CharSequence name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Bookmarks the drugs through Detail's menu; opening Detail counts a visit too. */
    static void bookmark(String... ids) {
        for (String id : ids) {
            Detail detail = start(Detail.class, "_id", id);
            detail.onOptionsItemSelected(menu(detail).findItem(R.id.bookmark));
        }
    }

    static int get(String column, String id) {
        Cursor drug = new DrugModel().find("id=?", new String[]{id}, null, null);
        return drug.getInt(drug.getColumnIndex(column));
    }
}

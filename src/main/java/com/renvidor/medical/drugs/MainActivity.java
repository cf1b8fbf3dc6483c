/*
 * Starts by opening the database, applying the stored theme and checking the VIP purchase, then
 * reads every category into two parallel lists that feed a ListView. When it is started with a
 * search intent, it hides that list, records the query in the recent suggestions and fills a
 * RecyclerView with the drugs whose names begin with it. The options menu opens the other screens
 * or offers the fan page in the layout's bottom sheet. A static reference to the instance is kept
 * from onCreate until that instance is destroyed.
 */
package com.renvidor.medical.drugs;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.renvidor.medical.drugs.adapter.DrugAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.CategoryModel;
import com.renvidor.medical.drugs.database.DrugModel;
import com.renvidor.medical.drugs.lib.GetTheme;
import com.renvidor.medical.drugs.provider.SearchableProvider;

import java.util.ArrayList;

/**
 * The launcher: lists the categories, a tap opening Category. As the app's searchable activity it
 * lists the drugs whose names start with a submitted search and keeps the search as a suggestion.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before any creation
     * and after the latest instance is destroyed.
     */
    private static MainActivity instance;
    private BottomSheetLayout bottomSheet_;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Must run before any model query below; the application context is passed so the opened
        // database is not tied to this activity.
        BaseModel.setup(getApplicationContext());
        // Applied before setContentView so the layout is inflated with the stored theme.
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_main);
        bottomSheet_ = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // Refreshes InitClass.vip each time this screen is created.
        initPurchase();

        // ids and names grow together, so one list position indexes the same category in both.
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<String> names = new ArrayList<>();
        Cursor categories = new CategoryModel().find(null, "name asc", null);
        // find leaves the cursor on its first row, so this reads each row until it passes the
        // last; with no categories both lists stay empty.
        while (!categories.isAfterLast()) {
            ids.add(categories.getString(categories.getColumnIndex("id")));
            names.add(categories.getString(categories.getColumnIndex("name")));
            categories.moveToNext();
        }
        categories.close();
        ListView list = (ListView) findViewById(R.id.categories);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_dropdown, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent intent = new Intent(MainActivity.this, Category.class);
                intent.putExtra("_id", ids.get(position));
                intent.putExtra("name", names.get(position));
                startActivity(intent);
            }
        });

        // The categories were read above even for a search; the list is only hidden.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
            list.setVisibility(View.GONE);
            search(getIntent().getStringExtra(SearchManager.QUERY));
        }
    }

    private void search(String query) {
        new SearchRecentSuggestions(this, SearchableProvider.AUTHORITY, SearchableProvider.MODE)
                .saveRecentQuery(query, null);
        setTitle(query);
        ArrayList<ItemList> drugs = new ArrayList<>();
        // The query is bound as a parameter and then joined with %, making a prefix match: "asp"
        // finds "Aspirin", since SQLite's LIKE ignores ASCII case, and a % or _ typed by the user
        // acts as a wildcard.
        Cursor drug = new DrugModel().find("name LIKE ? || '%'", new String[]{query}, "name asc", null);
        while (!drug.isAfterLast()) {
            ItemList item = new ItemList();
            item.setId(drug.getString(drug.getColumnIndex("id")));
            item.setName(drug.getString(drug.getColumnIndex("name")));
            item.setAlias_id(drug.getString(drug.getColumnIndex("alias_id")));
            item.setBookmark(drug.getInt(drug.getColumnIndex("bookmarked")));
            drugs.add(item);
            drug.moveToNext();
        }
        drug.close();
        RecyclerView lvMsg = (RecyclerView) findViewById(R.id.lvMsg);
        lvMsg.setLayoutManager(new LinearLayoutManager(this));
        DrugAdapter adapter = new DrugAdapter(this, drugs, "a");
        adapter.filterText(query);
        lvMsg.setAdapter(adapter);
    }

    /**
     * Asks in-app billing whether the VIP product is bought: InitClass.vip holds it when it is and
     * is empty when it is not.
     */
    public void initPurchase() {
        String product = getString(R.string.vip_product);
        // Any earlier value is replaced, so a purchase no longer reported turns VIP off again.
        InitClass.vip = new BillingClient(this).isPurchased(product) ? product : "";
    }

    /**
     * Offers the apps that can show the fan page in the bottom sheet and starts the one picked.
     */
    public static void fanpage(final Activity activity, final BottomSheetLayout bottomSheet) {
        // The same intent is used to list the apps and, through getConcreteIntent, to start the
        // picked one.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.fanpage_address)));
        bottomSheet.showWithSheetView(new IntentPickerSheetView(activity, intent, activity.getString(R.string.fanpage),
                new IntentPickerSheetView.OnIntentPickedListener() {
                    @Override
                    public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                        // The sheet is dismissed before the picked app starts.
                        bottomSheet.dismissSheet();
                        activity.startActivity(activityInfo.getConcreteIntent(intent));
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.bookmark_home) {
            startActivity(new Intent(this, Bookmark.class));
        } else if (id == R.id.history) {
            startActivity(new Intent(this, History.class));
        } else if (id == R.id.history_update) {
            startActivity(new Intent(this, HistoryUpdate.class));
        } else if (id == R.id.news) {
            startActivity(new Intent(this, NewsActivity.class));
        } else if (id == R.id.more_apps) {
            startActivity(new Intent(this, MoreAppsActivity.class));
        } else if (id == R.id.setting) {
            startActivity(new Intent(this, Setting.class));
        } else if (id == R.id.feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.fanpage) {
            fanpage(this, bottomSheet_);
        }
        // Every item, handled above or not, is still passed to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cleared only while it still points here, so a newer instance created before this one is
        // destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

/*
 * Shows history update rows (drug id and name) newest first by id, a page of limit rows at a time,
 * in a RecyclerView, with a version filter from a toolbar spinner and a name-prefix search from a
 * SearchView. Browsing and searching keep separate paging state: offset, loadingMore and endList
 * for the browse list, and offset2, loadingMore2 and endList2 for search. The shared textSearch
 * field tells the scroll listener which of the two to advance. Both modes append to the one list_
 * that the adapter shows. Pull-to-refresh and spinner changes rebuild the browse list through
 * loadData.
 */
package com.renvidor.medical.drugs;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.renvidor.medical.drugs.adapter.DrugAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.DrugDataVersionModel;
import com.renvidor.medical.drugs.database.HistoryUpdateModel;
import com.renvidor.medical.drugs.lib.GetTheme;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class HistoryUpdate extends AppCompatAdsActivity {
    private int count;

    private RecyclerView lvMsg_;
    private DrugAdapter adapter_;
    private ArrayList<ItemList> list_;
    private HistoryUpdateModel historyUpdateModel;
    private LinearLayout emptyView_;
    private SwipeRefreshLayout swipeContainer_;
    /**
     * Set in onStart, so getInst returns null until the first instance has started, and afterwards
     * the most recently started instance.
     */
    private static HistoryUpdate inst;
    private int offset = 0;
    private int offset2 = 0;
    private int limit = 20;
    /**
     * Each flag is raised by the scroll listener before a page loads and is cleared by display or
     * display2 only when that page held rows. After an empty page, endList or endList2 is set and
     * stops further paging in that mode.
     */
    private boolean loadingMore = false,loadingMore2 = false, endList = false,endList2 = false;
    private Cursor drugTable;
    private String textSearch = "";
    private String versionFilter = "";
    /**
     * Latch that turns true the first time a real version is picked. Until then, a position-0
     * selection from the spinner does not reload the list.
     */
    private boolean versionFirst = false;
    private int totalItemCount, lastVisibleItem;
    private TrackViewFireBase trackViewFireBase;
    public static HistoryUpdate getInst() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    public void onCreate(Bundle savedInstanceState) {
        trackViewFireBase = new TrackViewFireBase(this);
        super.onCreate(savedInstanceState);
        BaseModel.setup(getApplicationContext());
        historyUpdateModel = new HistoryUpdateModel();

        // setup must run first. It sets the theme before setContentView, and the findViewById
        // calls and loadData below depend on that layout and on emptyView_.
        setup();
        setupAds();
        lvMsg_ = (RecyclerView) findViewById(R.id.lvMsg);
        lvMsg_.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build());
        LinearLayoutManager ln = new LinearLayoutManager(this);
        lvMsg_.setLayoutManager(ln);

        list_ = new ArrayList<>();
        adapter_ = new DrugAdapter(this, list_, "a");
        lvMsg_.setAdapter(adapter_);
        loadData();

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lvMsg_.getLayoutManager();
        lvMsg_.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging triggers when the last item is on screen. With 20 items and
                // lastVisibleItem 19, 20 <= 20 loads the next page. The totalItemCount != 0 check
                // keeps an empty list from paging.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // An empty textSearch means browse mode. Otherwise the next search page for the
                // current text is fetched.
                if(textSearch.equals("")){
                    if (totalItemCount <= (lastVisibleItem + 1) && totalItemCount != 0 && !endList && !loadingMore) {
                        loadingMore = true;
                        display();
                    }

                }else{
                    if (totalItemCount <= (lastVisibleItem + 1) && totalItemCount != 0 && !endList2  && !loadingMore2) {
                        loadingMore2 = true;
                        display2(textSearch);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is only enabled while the first item is fully visible, so a
                // downward drag inside the list scrolls it instead of refreshing.
                swipeContainer_.setEnabled(ln.findFirstCompletelyVisibleItemPosition() == 0);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        trackViewFireBase.trackView("History View");
        // Clears the stored "notifications" string in the session, and commit writes the change.
        InitClass.session.putString("notifications", "");
        InitClass.session.commit();

    }

    /**
     * Rebuilds the browse list from the first page. The first query only decides between the empty
     * view and the list. Its cursor is closed, and display then runs the same query again and
     * fills the list. endList and loadingMore are left for display to update.
     */
    public void loadData(){
        list_.clear();
        adapter_.notifyDataSetChanged();
        offset = 0;
        if(!versionFilter.equals("")){
            // The limit argument is "offset, count". With offset 0 and limit 20 it is "0, 20", the
            // first twenty rows.
            drugTable = historyUpdateModel.find("version = '" + versionFilter + "'", "id desc", offset + ", " + limit);
        }else{
            drugTable = historyUpdateModel.find(null, "id desc", offset + ", " + limit);
        }

        if(drugTable.getCount() == 0){
            drugTable.close();
            emptyView_.setVisibility(View.VISIBLE);
            lvMsg_.setVisibility(View.GONE);
        }else{
            drugTable.close();
            emptyView_.setVisibility(View.GONE);
            lvMsg_.setVisibility(View.VISIBLE);
            display();
        }
    }

    /**
     * Appends the page starting at offset to list_. After a page with rows, offset grows by limit
     * (0, 20, 40...), so the next call continues where this one stopped. The loading panel is
     * hidden once a page with rows arrives.
     */
    private void display() {
        if(!versionFilter.equals("")){
            drugTable = historyUpdateModel.find("version = '" + versionFilter + "'", "id desc", offset + ", " + limit);
        }else{
            drugTable = historyUpdateModel.find(null, "id desc", offset + ", " + limit);
        }
        // An empty page marks the end of the list. loadingMore is not reset here, and endList
        // already stops the scroll listener from asking again.
        if(drugTable.getCount() == 0) {
            endList = true;
        }else {
            endList = false;
            while (!drugTable.isAfterLast()) {
                ItemList list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("drug_id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list_.add(list);
                drugTable.moveToNext();
            }
            adapter_.notifyDataSetChanged();
            offset += limit;
            loadingMore = false;
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
        drugTable.close();
    }

    /**
     * Search counterpart of display, using offset2 and the search flags. It matches on name only,
     * so the chosen version does not narrow search results.
     */
    private void display2(String newText) {
        // The search is a prefix match on name, so "asp" becomes name LIKE 'asp%'. The text goes
        // in as a parameter.
        drugTable = historyUpdateModel.find("name LIKE ?", new String[]{newText + "%"}, "id desc", offset2 + ", " + limit);
        if(drugTable.getCount() == 0) {
            endList2 = true;
        }else {
            endList2 = false;
            while (!drugTable.isAfterLast()) {
                ItemList list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("drug_id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list_.add(list);
                drugTable.moveToNext();
            }
            adapter_.notifyDataSetChanged();
            offset2 += limit;
            loadingMore2 = false;
        }
        drugTable.close();
        // The adapter gets the search text even when the page came back empty.
        adapter_.filterText(newText);
    }

    @Override
    public void onBackPressed(){
        // Closes the activity and plays the swipe-back animations in place of the default
        // transition. The home button in onOptionsItemSelected does the same.
        finish();
        overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_update, menu);
        final MenuItem items_ = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView_;
        // From Honeycomb on, the framework MenuItem returns the action view directly. Older
        // versions go through MenuItemCompat.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            searchView_ = (SearchView) items_.getActionView();
        }else{
            searchView_ = (SearchView) MenuItemCompat.getActionView(items_);
        }
        searchView_.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView_.setQueryHint(getString(R.string.search_hint_history));
        MenuItemCompat.setOnActionExpandListener(items_, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Only switches the scroll listener back to browse paging. The list contents are
                // not reloaded here.
                textSearch = "";
                return true;
            }
        });

        searchView_.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submission to the SearchView's default handling, because
                // results already update on every text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of non-empty text starts a fresh search: paging state goes back to
                // page zero, the list is cleared, and the first matching page loads. loadingMore
                // is set to true so browse paging stays blocked until the search is cleared.
                textSearch = newText;
                if(newText.length() > 0){
                    loadingMore2 = false;
                    offset2 = 0;
                    list_.clear();
                    display2(newText);
                    loadingMore = true;
                    adapter_.filterText(newText);
                    lvMsg_.scrollToPosition(0);
                }else{
                    list_.clear();
                    // Restoring the unsearched list re-reads every row already paged in, from 0 up
                    // to offset, in the chosen version. For example, offset 60 gives "0, 60", the
                    // first 60 rows, so the scroll position's data comes back without paging again.
                    if(!versionFilter.equals("")){
                        drugTable = historyUpdateModel.find("version = ?", new String[]{versionFilter}, "id desc", "0, " + offset);
                    }else{
                        drugTable = historyUpdateModel.find(null, "id desc", "0, " + offset );
                    }
                    while (!drugTable.isAfterLast()) {
                        ItemList list = new ItemList();
                        list.setId(drugTable.getString(drugTable.getColumnIndex("drug_id")));
                        list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                        list_.add(list);
                        drugTable.moveToNext();
                    }
                    drugTable.close();
                    adapter_.notifyDataSetChanged();
                    adapter_.filterText("");
                    // Browse paging resumes from the unchanged offset, so the next scroll fetches
                    // the page after the rows just restored.
                    loadingMore = false;

                }
                return true;
            }
        });

        // Builds the spinner entries. Slot 0 holds the "Versions" placeholder, and the stored
        // versions follow in id order. Three stored versions give an array of four entries, with
        // the versions at indexes 1 to 3.
        Cursor drugDataCursor = new DrugDataVersionModel().find(null, "id asc", null);
        String[] versions = new String[drugDataCursor.getCount()+1];
        versions[0] = "Versions";
        int n = 1;
        while (!drugDataCursor.isAfterLast()) {
            versions[n] = drugDataCursor.getString(drugDataCursor.getColumnIndex("version"));
            n += 1;
            drugDataCursor.moveToNext();
        }
        drugDataCursor.close();

        MenuItem versionItem = menu.findItem(R.id.version);
        Spinner spinnerVersion = (Spinner) MenuItemCompat.getActionView(versionItem);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, versions);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinnerVersion.setAdapter(adapter);

        spinnerVersion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 removes the filter, and any other position filters by that entry's
                // text. Once versionFirst is set, every later selection, including a return to
                // position 0, reloads the list through loadData.
                if (position == 0) {
                    versionFilter = "";
                } else {
                    versionFirst = true;
                    Object item = parent.getItemAtPosition(position);
                    versionFilter = item.toString();
                }
                if (versionFirst) {
                    loadData();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return true;
    }

    /**
     * Falls through to super for every item, including home after finishing.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setup(){
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_category);
        // Plays the slide-in enter animation paired with the swipe-back exit used when leaving.
        overridePendingTransition(R.anim.swipeback_slide_right_in, R.anim.swipeback_stack_to_back);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emptyView_ = (LinearLayout) findViewById(R.id.empty_view);

        swipeContainer_ = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer_.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is rebuilt after a fixed 2000 ms delay through a Handler created on the
                // main thread. loadData therefore runs on the UI thread, where it can touch the
                // views, and the spinner stops afterwards.
                swipeContainer_.setRefreshing(true);
                (new Handler()).postDelayed(new Runnable() {
                    @Override public void run() {
                        loadData();
                        swipeContainer_.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // Configure the refreshing colors
        swipeContainer_.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }
}

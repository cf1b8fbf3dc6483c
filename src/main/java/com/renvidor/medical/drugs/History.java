/*
 * Lists drugs viewed at least once, most viewed first, loading pages of limit rows as the list is
 * scrolled to its end. Two separate sets of paging state are kept: offset, loadingMore and endList
 * for plain browsing, and offset2, loadingMore2 and endList2 for a name search; the scroll
 * listener picks one by whether textSearch is empty. Every page is appended to list_, which the
 * adapter shows, and each cursor is closed once read. A swipe refresh reloads the first page after
 * a delay, and the last started instance is kept in a static field for getInst.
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
import android.widget.LinearLayout;

import com.renvidor.medical.drugs.adapter.DrugAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.DrugModel;
import com.renvidor.medical.drugs.lib.GetTheme;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class History extends AppCompatAdsActivity {

    private LinearLayout emptyView_;
    private RecyclerView lvMsg_;
    /**
     * Set in onStart and never cleared here, so getInst returns null only before any History has
     * started.
     */
    private static History inst;
    private DrugAdapter adapter_;
    private DrugModel drugModel;
    private Cursor drugTable;
    private SwipeRefreshLayout swipeContainer_;
    private ArrayList<ItemList> list_;
    private TrackViewFireBase trackViewFireBase;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Page size; the limit string is "offset, count", so the second page asks for "20, 20".
     */
    private int limit = 20;
    private boolean loadingMore = false;
    private boolean loadingMore2 = false;
    private boolean endList = false;
    private boolean endList2 = false;
    private int offset = 0;
    private int offset2 = 0;
    private String textSearch = "";

    public static History getInst() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        trackViewFireBase = new TrackViewFireBase(this);
        super.onCreate(savedInstanceState);
        BaseModel.setup(getApplicationContext());
        setup();
        setupAds();
        lvMsg_ = (RecyclerView) findViewById(R.id.lvMsg);

        RecyclerView.ItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(this)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build();

        lvMsg_.addItemDecoration(dividerItemDecoration);

        final LinearLayoutManager ln = new LinearLayoutManager(this);
        lvMsg_.setLayoutManager(ln);
        list_ = new ArrayList<>();
        adapter_ = new DrugAdapter(this, list_, "c");
        lvMsg_.setAdapter(adapter_);
        drugModel = new DrugModel();
        loadData();
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lvMsg_.getLayoutManager();
        lvMsg_.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The load fires when the last item is visible: with 20 items and last visible
                // position 19, 20 <= 20 holds.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (textSearch.equals("")) {
                    if (totalItemCount <= (lastVisibleItem + 1) && totalItemCount != 0 && !endList
                            && !loadingMore) {
                        loadingMore = true;
                        display();
                    }
                } else {
                    if (totalItemCount <= (lastVisibleItem + 1) && totalItemCount != 0 && !endList2
                            && !loadingMore2) {
                        loadingMore2 = true;
                        display2(textSearch);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull to refresh is allowed only while the first item is fully visible, so
                // scrolling up inside the list does not start a refresh.
                swipeContainer_.setEnabled(ln.findFirstCompletelyVisibleItemPosition() == 0);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        trackViewFireBase.trackView("History View");
    }

    /**
     * Resets browsing to the first page; the first query only decides between the empty view and
     * the list, and display runs the same query again to fill it.
     */
    public void loadData() {
        list_.clear();
        offset = 0;
        drugTable = drugModel.find("viewed>0","viewed desc",offset + ", " + limit);
        if (drugTable.getCount() == 0) {
            drugTable.close();
            emptyView_.setVisibility(View.VISIBLE);
            lvMsg_.setVisibility(View.GONE);
        } else {
            drugTable.close();
            emptyView_.setVisibility(View.GONE);
            lvMsg_.setVisibility(View.VISIBLE);
            display();
        }
    }

    private void display() {
        ItemList list;

        drugTable = drugModel.find("viewed>0","viewed desc",offset + ", " + limit);
        if (drugTable.getCount() == 0) {
            // An empty page marks the end of the list. loadingMore is not reset in that case, so
            // scrolling triggers no further loads until loadData or a cleared search resets it.
            endList = true;
        } else {
            endList = false;
            // Rows are read from where the cursor starts without a moveToFirst call.
            while (!drugTable.isAfterLast()) {
                list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list.setBookmark(drugTable.getInt(drugTable.getColumnIndex("bookmarked")));
                list.setView(drugTable.getInt(drugTable.getColumnIndex("viewed")));
                list_.add(list);
                drugTable.moveToNext();
            }

            adapter_.notifyDataSetChanged();
            // Advances by the full page size even when fewer rows came back; the next query then
            // returns nothing and sets endList.
            offset += limit;
            loadingMore = false;
            // The loading panel is hidden after the first page with rows, and stays visible when
            // there are none.
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
        drugTable.close();
    }

    private void display2(String newText) {
        ItemList list;

        // The search matches names that start with the text, passed as a parameter, among drugs
        // already viewed.
        drugTable = drugModel.find("name LIKE ? and viewed>0", new String[]{newText + "%"},"viewed desc",offset2 + ", " + limit);
        if (drugTable.getCount() == 0) {
            endList2 = true;
        } else {
            endList2 = false;
            while (!drugTable.isAfterLast()) {
                list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list.setView(drugTable.getInt(drugTable.getColumnIndex("viewed")));
                list.setBookmark(drugTable.getInt(drugTable.getColumnIndex("bookmarked")));
                list_.add(list);
                drugTable.moveToNext();
            }
            adapter_.notifyDataSetChanged();
            // Search paging advances on its own offset, which onQueryTextChange sets back to 0 for
            // each new text.
            offset2 += limit;
            loadingMore2 = false;
        }
        drugTable.close();
        // filterText runs even when the page came back empty.
        adapter_.filterText(newText);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        overridePendingTransition(R.anim.swipeback_stack_to_front,
                R.anim.swipeback_stack_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        // Get the search menu.
        MenuItem items_ = menu.findItem(R.id.action_search);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Get SearchView object.
        SearchView searchView_;
        // Both branches cast the action view to the support SearchView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchView_ =
                    (SearchView) items_.getActionView();
        } else {
            searchView_ =
                    (SearchView) MenuItemCompat.getActionView(items_);
        }

        // Attach the searchable configuration to the SearchView.
        searchView_.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView_.setQueryHint(getString(R.string.search_hint_history));

        MenuItemCompat.setOnActionExpandListener(items_,
                new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Clearing textSearch sends later scroll loads to browse paging; the list
                        // itself is not reloaded here.
                        textSearch = "";
                        return true;
                    }
                });

        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                textSearch = newText;
                if (newText.length() > 0) {
                    // Each change of the text restarts the search: paging state reset, list
                    // cleared, then the first page of matches loaded.
                    loadingMore2 = false;
                    offset2 = 0;
                    list_.clear();
                    display2(newText);
                    // Holds browse paging off while searching; it is set false again when the text
                    // is cleared.
                    loadingMore = true;
                    adapter_.filterText(newText);
                    lvMsg_.scrollToPosition(0);

                } else {
                    list_.clear();
                    ItemList list;
                    // Reloads in one query all the browse rows loaded so far, so with offset 60
                    // the limit is "0, 60" and later scrolling goes on from row 60; with offset 0
                    // nothing is returned.
                    drugTable = drugModel.find("viewed>0","viewed desc","0, " + offset);
                    while (!drugTable.isAfterLast()) {
                        list = new ItemList();
                        list.setId(drugTable.getString(drugTable.getColumnIndex("id")));
                        list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                        list.setView(drugTable.getInt(drugTable.getColumnIndex("viewed")));
                        list.setBookmark(drugTable.getInt(drugTable.getColumnIndex("bookmarked")));
                        list_.add(list);
                        drugTable.moveToNext();
                    }
                    drugTable.close();
                    adapter_.notifyDataSetChanged();
                    adapter_.filterText("");
                    loadingMore = false;
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };
        searchView_.setOnQueryTextListener(textChangeListener);

        return true;
    }

    /**
     * Returns a new list of the models whose name contains the query, ignoring case; the input
     * list is left unchanged.
     */
    private List<ItemList> filter(List<ItemList> models, String query) {
        query = query.toLowerCase();

        final List<ItemList> filteredModelList = new ArrayList<>();
        for (ItemList model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The up arrow closes the screen with the same swipe back animation as onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.swipeback_stack_to_front,
                    R.anim.swipeback_stack_right_out);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setup() {
        // Applies InitClass.theme before setContentView so the layout is inflated with it.
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_category);
        // The slide in animation pairs with the slide out run when the screen is closed.
        overridePendingTransition(R.anim.swipeback_slide_right_in, R.anim.swipeback_stack_to_back);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView_ = (LinearLayout) findViewById(R.id.empty_view);

        swipeContainer_ = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        swipeContainer_.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer_.setRefreshing(true);
                // Reload after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        // Hide the refresh indicator
                        swipeContainer_.setRefreshing(false);
                    }
                }, 2000);

            }
        });

        swipeContainer_.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }
}

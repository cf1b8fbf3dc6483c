/*
 * Shows the drugs the user has bookmarked as a paged list, with prefix search and pull-to-refresh.
 * onCreate builds the view and loads the first page through loadData, and a scroll listener then
 * pulls more pages: display when no search text is set, display2 when one is. The two paths keep
 * separate offsets and separate end and loading flags, but both append to list_, the list handed
 * to DrugAdapter, and then notify the adapter. Typing in the search box restarts search paging,
 * and clearing the box rebuilds the unfiltered list. A static inst points at the most recently
 * started instance.
 */
package com.renvidor.medical.drugs;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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

import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;
import com.renvidor.medical.drugs.adapter.DrugAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.DrugModel;
import com.renvidor.medical.drugs.lib.GetTheme;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Bookmark extends AppCompatAdsActivity
{
    /**
     * Assigned in onStart and returned by getInst; it stays pointing at the last instance that
     * started.
     */
    private static Bookmark inst;
    private DrugAdapter adapter_;
    private DrugModel drugModel;
    private ArrayList<ItemList> list_;
    private SwipeRefreshLayout swipeContainer_;
    /**
     * offset serves unfiltered paging and offset2 serves search paging; each holds the row index
     * of the next page and advances by limit.
     */
    private int count, offset, offset2;
    private Cursor drugTable;
    private RecyclerView lvMsg_;
    private int lastVisibleItem, totalItemCount;
    /**
     * Page size, used as the count in the "offset, limit" string passed to find, so offset 40
     * gives "40, 20".
     */
    private int limit = 20;
    /**
     * loadingMore and loadingMore2 stop repeated scroll callbacks from loading the same page
     * twice; endList and endList2 are set once a page comes back empty.
     */
    private boolean loadingMore = false,  loadingMore2 = false,
            endList = false, endList2 = false;
    private LinearLayout emptyView_;
    /**
     * An empty value means browse mode; any other value sends scroll paging to display2 with this
     * text.
     */
    private String textSearch = "";
    private TrackViewFireBase trackViewFireBase;

    public static Bookmark getInst() {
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
        // Runs before the DrugModel below is created and before any query in loadData.
        BaseModel.setup(getApplicationContext());
        // setup sets the content view and finds emptyView_ and swipeContainer_, so it must run
        // before lvMsg_ is looked up and before loadData, which uses emptyView_.
        setup();
        setupAds();

    /* List View */
        lvMsg_ = (RecyclerView) findViewById(R.id.lvMsg);
        lvMsg_.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                        .build());
        final LinearLayoutManager ln = new LinearLayoutManager(this);
        lvMsg_.setLayoutManager(ln);

        list_ = new ArrayList<ItemList>();
        // list_ is passed to the adapter, and every loading path below fills this same list and
        // then calls notifyDataSetChanged.
        this.adapter_ = new DrugAdapter(this, list_, "b");
        lvMsg_.setAdapter(adapter_);

        drugModel = new DrugModel();

        loadData();

        /* Load the next page when the end of the list is reached */
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lvMsg_.getLayoutManager();
        lvMsg_.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (textSearch.equals("")) {
                    // Fires once the last item is visible: with 20 items and last visible position
                    // 19, 20 <= 20 loads the next page; the non-zero check keeps an empty list
                    // from triggering a load.
                    if (totalItemCount <= (lastVisibleItem + 1) && totalItemCount != 0 && !endList) {
                        if (!loadingMore) {
                            loadingMore = true;
                            display();
                        }
                    }
                } else {
                    if (totalItemCount <= (lastVisibleItem + 1) && totalItemCount != 0 && !endList2) {
                        if (!loadingMore2) {
                            loadingMore2 = true;
                            display2(textSearch);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView v, int state) {
                // Pull-to-refresh is enabled only while the first item is fully visible, so a
                // downward drag in the middle of the list scrolls instead of refreshing.
                swipeContainer_.setEnabled(ln.findFirstCompletelyVisibleItemPosition() == 0);
                super.onScrollStateChanged(v, state);
            }
        });

        trackViewFireBase.trackView("Bookmarks Index View");
    }

    /**
     * Resets to the first page. The first query only decides between the empty view and the list;
     * its cursor is closed, and display then queries the same page again, appends it, and moves
     * offset to 20.
     */
    public void loadData() {
        list_.clear();
        offset = 0;
        drugTable = drugModel.find("bookmarked>0", "name asc", offset + ", " + limit);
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

    /**
     * Appends one page of bookmarked rows starting at offset, then moves offset forward by limit
     * (0, 20, 40, ...). An empty page means there are no more rows, and endList then stops scroll
     * paging. The loop reads before it moves, so it relies on find returning a cursor already on
     * its first row.
     */
    private void display() {
        drugTable = drugModel.find("bookmarked>0", "name asc", offset + ", " + limit);
        if (drugTable.getCount() == 0) {
            endList = true;
        } else {
            endList = false;
            while (!drugTable.isAfterLast()) {
                ItemList list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list.setBookmark(drugTable.getInt(drugTable.getColumnIndex("bookmarked")));
                list.setView(drugTable.getInt(drugTable.getColumnIndex("viewed")));
                list_.add(list);
                drugTable.moveToNext();
            }
            adapter_.notifyDataSetChanged();
            offset += limit;
            loadingMore = false;

            /* Hide loading panel */
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
        drugTable.close();
    }

    /**
     * Search counterpart of display, using offset2, endList2 and loadingMore2; it passes the text
     * to the adapter's filterText even when the page is empty.
     */
    private void display2(String newText) {
        // Matches bookmarked names that start with the typed text. The text goes into the LIKE
        // pattern as a parameter.
        drugTable = drugModel.find("name LIKE ? and bookmarked>0", new String[]{newText + "%"}, "name asc", offset2 + ", " + limit);
        if (drugTable.getCount() == 0) {
            endList2 = true;
        } else {
            endList2 = false;
            while (!drugTable.isAfterLast()) {
                ItemList list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list.setView(drugTable.getInt(drugTable.getColumnIndex("viewed")));
                list.setBookmark(drugTable.getInt(drugTable.getColumnIndex("bookmarked")));
                list_.add(list);
                drugTable.moveToNext();
            }
            adapter_.notifyDataSetChanged();
            offset2 += limit;
            loadingMore2 = false;
        }
        drugTable.close();

        adapter_.filterText(newText);
    }

    @Override
    public void onBackPressed() {
        // The pending transition is set right after finish, so the exit plays the swipe-back
        // animation.
        finish();
        overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bookmarks, menu);

        final MenuItem items_ = menu.findItem(R.id.action_search);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView_;
        // On Honeycomb and later the action view is read from the item directly; older versions go
        // through MenuItemCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchView_ = (SearchView) items_.getActionView();
        } else {
            searchView_ = (SearchView) MenuItemCompat.getActionView(items_);
        }

        searchView_.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView_.setQueryHint(getString(R.string.search_hint_bookmark));

        MenuItemCompat.setOnActionExpandListener(items_, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Clearing textSearch on collapse sends later scroll paging back to display; the
                // list itself is not reloaded here.
                textSearch = "";
                return true;
            }
        });

        searchView_.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                textSearch = newText;
                // Non-empty text restarts search paging: offset2 goes back to 0 and the list is
                // cleared, so only the first page of matches shows. Setting loadingMore to true
                // keeps browse paging from running while a search is active.
                if (newText.length() > 0) {
                    loadingMore2 = false;

                    offset2 = 0;
                    list_.clear();
                    display2(newText);
                    loadingMore = true;
                    adapter_.filterText(newText);
                    lvMsg_.scrollToPosition(0);
                } else {
                    // Empty text rebuilds the browse list in a single query for rows 0 up to
                    // offset, which are all the pages loaded so far. With offset 60 the limit is
                    // "0, 60", so 60 rows come back and later scroll paging continues from row 60.
                    list_.clear();
                    drugTable = drugModel.find("bookmarked>0", "name asc", "0, " + offset);
                    while (drugTable != null && !drugTable.isAfterLast()) {
                        ItemList list = new ItemList();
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
        });

        return true;
    }

    /**
     * Returns a new list of the models whose name contains the query, ignoring case, and leaves
     * the input list unchanged; "asp" matches both "Aspirin" and "Baby Aspirin".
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);

            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setup()
    {
        // The theme is applied before SwipeBack sets the content view, so the layout inflates with
        // it.
        setTheme(GetTheme.getTheme(InitClass.theme));

        // Attaches the swipe-back layout on the left edge and supplies activity_category as the
        // content, which is where lvMsg, empty_view and swipeContainer come from.
        SwipeBack.attach(this, Position.LEFT)
                .setContentView(R.layout.activity_category)
                .setSwipeBackView(R.layout.swipeback_default);

        overridePendingTransition(R.anim.swipeback_slide_right_in, R.anim.swipeback_stack_to_back);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView_ = (LinearLayout) findViewById(R.id.empty_view);
        swipeContainer_ = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeContainer_.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer_.setRefreshing(true);
                // The reload waits 2000 ms on a main-thread Handler, and the spinner stays on
                // until loadData has run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        swipeContainer_.setRefreshing(false);
                    }
                }, 2000); // 2000 milisecond.
            }
        });

        // Configure the refreshing colors
        swipeContainer_.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when request code 1 returns RESULT_OK with a "refresh" extra equal to "ok",
        // and then only after a 500 ms delay.
        if (requestCode == 1) {
          if (resultCode == RESULT_OK) {
              if (data.getStringExtra("refresh").equals("ok")) {
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          loadData();
                      }
                  }, 500); // 500 milisecond.
              }
          }
        }
    }
}

/*
 * Shows the drugs of one category, given by the "_id" and "name" intent extras, in a scrolling
 * list that loads 20 rows per page. In category mode each page reads rows from the category link
 * table and then looks up the matching drug row. Typing in the search view switches to a prefix
 * search on drug names, which has its own offset, loading flag and end flag. The scroll listener
 * reads textSearch to decide which mode's next page to fetch. The menu opens other screens or a
 * six-entry theme picker that recolours the action bar at once.
 */
package com.renvidor.medical.drugs;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.renvidor.medical.drugs.adapter.DrugAdapter;
import com.renvidor.medical.drugs.adapter.ThemeAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.DrugCategoryModel;
import com.renvidor.medical.drugs.database.DrugModel;
import com.renvidor.medical.drugs.lib.GetTheme;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Category extends AppCompatAdsActivity {
    /**
     * Queried once per drug id to fill in the name, alias and description of each category row.
     */
    private DrugModel drugModel;
    /**
     * Link table queried with a category_id filter; each of its rows gives a drug_id.
     */
    private DrugCategoryModel drugCategoryModel;
    /**
     * Backing list shared with adapter_; both modes clear and refill it, then notify the adapter.
     */
    private ArrayList<ItemList> list_;
    private DrugAdapter adapter_;
    private RecyclerView lvMsg_;
    /**
     * Page size; the paging string passed to find is "offset, limit", so the first category page
     * is "0, 20".
     */
    private int limit = 20;
    /**
     * Category-mode paging offset; it grows by limit per loaded page and is not reset when search
     * is cleared.
     */
    private int offset;
    /**
     * Search-mode paging offset; it is reset to 0 on every change to the query text.
     */
    private int offset2;
    private SwipeRefreshLayout swipeContainer_;
    private String id;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Set before a category page is requested and cleared when rows arrive, so fast scroll events
     * cannot ask for the same page twice.
     */
    private boolean loadingMore = false;
    private boolean loadingMore2 = false;
    private boolean endList = false;
    private boolean endList2 = false;
    private Cursor drugTable;
    private BottomSheetLayout bottomSheet_;
    /**
     * Empty means category mode; any other value is the current search prefix used when paging
     * search results.
     */
    private String textSearch = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before either model is constructed further down.
        BaseModel.setup(getApplicationContext());
        // Must run before findViewById calls below, since it sets the theme and content view.
        setup();
        Intent item = getIntent();
        String name = item.getStringExtra("name");
        id = item.getStringExtra("_id");
        setTitle(name);
        drugModel = new DrugModel();
        drugCategoryModel = new DrugCategoryModel();
        lvMsg_ = (RecyclerView) findViewById(R.id.lvMsg);
        lvMsg_.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).marginResId(R.dimen.leftmargin, R.dimen.rightmargin).build());
        final LinearLayoutManager ln = new LinearLayoutManager(this);
        lvMsg_.setLayoutManager(ln);
        list_ = new ArrayList<>();
        adapter_ = new DrugAdapter(Category.this, list_, "a");
        lvMsg_.setAdapter(adapter_);
        // Loads the first category page at offset 0.
        loadData();
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lvMsg_.getLayoutManager();
        lvMsg_.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (textSearch.equals("")) {
                    // Asks for more rows only when the last item is visible and the list is not
                    // empty; with 20 rows loaded and item 19 visible, 20 <= 20 so a page loads.
                    if ((totalItemCount <= (lastVisibleItem + 1)) && totalItemCount != 0) {
                        if ((endList == false) && (loadingMore == false)) {
                            loadingMore = true;
                            display();
                        }
                    }
                } else {
                    // Same end-of-list test, but pages the search results with the current prefix.
                    if ((totalItemCount <= (lastVisibleItem + 1)) && totalItemCount != 0) {
                        if ((endList2 == false) && (loadingMore2 == false)) {
                            loadingMore2 = true;
                            display2(textSearch);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is enabled only when the first row is fully visible, so it does
                // not catch ordinary upward scrolls in the middle of the list.
                swipeContainer_.setEnabled(ln.findFirstCompletelyVisibleItemPosition() == 0);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Clears the list but not offset, so the rows loaded come from wherever offset currently
     * stands.
     */
    public void loadData() {
        list_.clear();
        display();
    }

    /**
     * Appends one category page: a link-table cursor gives drug ids, and each id is resolved with
     * its own drug query.
     */
    private void display() {
        drugTable = drugCategoryModel.find("category_id=" + id, null, offset + ", " + limit);
        // A null cursor marks the end of the category; loadingMore is left true, so the scroll
        // listener asks for no more pages.
        if (drugTable == null) {
            endList = true;
        } else {
            while (drugTable.isAfterLast() == false) {
                final String id = drugTable.getString(drugTable.getColumnIndex("drug_id"));
                ItemList list = new ItemList();
                list.setId(id);
                Cursor drug = drugModel.find("id=" + id, null, null);
                // If no drug row matches, the entry is still added with only its id set.
                if (drug.isAfterLast() == false) {
                    list.setName(drug.getString(drug.getColumnIndex("name")));
                    list.setAlias_id(drug.getString(drug.getColumnIndex("alias_id")));
                    list.setDetail(drug.getString(drug.getColumnIndex("description")));
                }
                drug.close();
                list_.add(list);
                drugTable.moveToNext();
            }
            drugTable.close();
            adapter_.notifyDataSetChanged();
            // Advances by a full page even when fewer rows came back, e.g. from 20 to 40 after the
            // second page.
            offset += limit;
            loadingMore = false;
            // Hides the initial loading indicator once any page has loaded.
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
        }
    }

    /**
     * Appends one page of drugs whose names start with newText, sorted by name, reading all fields
     * from a single cursor.
     */
    private void display2(final String newText) {
        // The search text goes into the LIKE pattern as a parameter
        drugTable = drugModel.find("name LIKE ?", new String[]{newText + "%"}, "name asc", offset2 + ", " + limit);
        // An empty page ends search paging; loadingMore2 is not cleared, so further scroll events
        // in this search load nothing.
        if (drugTable.getCount() == 0) {
            endList2 = true;
        } else {
            endList2 = false;
            while (drugTable.isAfterLast() == false) {
                ItemList list = new ItemList();
                list.setId(drugTable.getString(drugTable.getColumnIndex("id")));
                list.setName(drugTable.getString(drugTable.getColumnIndex("name")));
                list.setAlias_id(drugTable.getString(drugTable.getColumnIndex("alias_id")));
                list.setDetail(drugTable.getString(drugTable.getColumnIndex("description")));
                list_.add(list);
                drugTable.moveToNext();
            }
            adapter_.notifyDataSetChanged();
            offset2 += limit;
            loadingMore2 = false;
        }
        drugTable.close();
        // Passes the prefix to the adapter even when the page was empty.
        adapter_.filterText(newText);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);
        MenuItem items_ = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView_;
        // The framework action view is used from API 11; older devices go through MenuItemCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            searchView_ = (SearchView) items_.getActionView();
        } else {
            searchView_ = (SearchView) MenuItemCompat.getActionView(items_);
        }
        searchView_.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView_.setQueryHint(getResources().getString(R.string.search_hint));
        MenuItemCompat.setOnActionExpandListener(items_, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(final MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(final MenuItem menuItem) {
                textSearch = "";
                return true;
            }
        });
        searchView_.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String s) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String s) {
                textSearch = s;
                if (s.length() > 0) {
                    loadingMore2 = false;
                    offset2 = 0;
                    list_.clear();
                    display2(s);
                    // Blocks category paging while search results fill the list.
                    loadingMore = true;
                    filter(list_, s);
                    adapter_.filterText(s);
                    // Jumps back to the top so the new first page is visible.
                    lvMsg_.scrollToPosition(0);
                } else {
                    list_.clear();
                    // Reloads every category row seen so far in one query: after two pages offset
                    // is 40, so the paging string is "0, 40" and offset itself is not changed.
                    drugTable = drugCategoryModel.find("category_id=" + id, null, "0, " + offset);
                    if (drugTable == null)
                        endList = true;
                    else {
                        while (drugTable.isAfterLast() == false) {
                            final String id = drugTable.getString(drugTable.getColumnIndex("drug_id"));
                            ItemList list = new ItemList();
                            list.setId(id);
                            Cursor drug = drugModel.find("id=" + id, null, null);
                            if (drug.isAfterLast() == false) {
                                list.setName(drug.getString(drug.getColumnIndex("name")));
                                list.setAlias_id(drug.getString(drug.getColumnIndex("alias_id")));
                                list.setDetail(drug.getString(drug.getColumnIndex("description")));
                            }
                            drug.close();
                            list_.add(list);
                            drugTable.moveToNext();
                        }
                        drugTable.close();
                        adapter_.notifyDataSetChanged();
                        // Lets category paging resume from the existing offset.
                        loadingMore = false;
                        adapter_.filterText("");
                    }
                }
                return true;
            }
        });
        return true;
    }

    /**
     * Returns the entries whose name contains query, ignoring case; "asp" keeps "Aspirin". The
     * input list is not changed.
     */
    private List<ItemList> filter(final List<ItemList> models, final String query) {
        final String s = query.toLowerCase();
        final List<ItemList> filteredModelList = new ArrayList<>();
        for (final ItemList model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(s)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Note that android.R.id.home is the toolbar up arrow, while R.id.home is a separate menu
        // entry that opens MainActivity.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.swipeback_stack_to_front, R.anim.swipeback_stack_right_out);
        } else if (id == R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.bookmark_home) {
            startActivity(new Intent(this, Bookmark.class));
        } else if (id == R.id.history) {
            startActivity(new Intent(this, History.class));
        } else if (id == R.id.fanpage) {
            MainActivity.fanpage(this, bottomSheet_);
        } else if (id == R.id.feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.change_theme) {
            dialogTheme();
        } else if (id == R.id.news) {
            startActivity(new Intent(this, NewsActivity.class));
        }
        // Every branch falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a non-cancellable dialog with a three-column grid of six theme swatches; only the OK
     * button closes it.
     */
    private void dialogTheme() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.change_theme));
        final LinearLayout themeLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.theme_list, null);
        final RecyclerView listTheme = (RecyclerView) themeLayout.findViewById(R.id.themeList);
        GridLayoutManager ln = new GridLayoutManager(this, 3);
        listTheme.setLayoutManager(ln);
        final ArrayList<ItemList> list = new ArrayList<ItemList>();
        final ThemeAdapter themeAdapter = new ThemeAdapter(this, list);
        listTheme.setAdapter(themeAdapter);
        // Marks the swatch whose index equals InitClass.theme as selected.
        for (int i = 0; i < 6; i++) {
            ItemList item = new ItemList();
            item.setIndex(i);
            if (InitClass.theme == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            list.add(item);
        }
        themeAdapter.notifyDataSetChanged();
        builder.setView(themeLayout);
        ItemClickSupport.addTo(listTheme).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Rebuilds all six entries so exactly one, the clicked position, is selected.
                list.clear();
                for (int i = 0; i < 6; i++) {
                    ItemList item = new ItemList();
                    item.setIndex(i);
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    list.add(item);
                }
                themeAdapter.notifyDataSetChanged();
                // Saves the choice and then repaints at once, without recreating the activity.
                InitClass.setThemeApp(position);
                updateTheme();
            }
        });
        builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Applies the colour of the current InitClass.theme to the action bar and rebinds the list
     * rows.
     */
    private void updateTheme() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), GetTheme.getColor(InitClass.theme))));
        }
        adapter_.notifyDataSetChanged();
    }

    private void setup() {
        // setTheme has to come before setContentView for the layout to inflate with the chosen
        // theme.
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_category);
        // Entry animation that pairs with the slide-out used in onBackPressed.
        overridePendingTransition(R.anim.swipeback_slide_right_in, R.anim.swipeback_stack_to_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        swipeContainer_ = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeContainer_.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the refresh indicator, and a Handler clears it again after 2000 ms.
                swipeContainer_.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipeContainer_.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        swipeContainer_.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Bottom sheet host passed to MainActivity.fanpage from the menu.
        bottomSheet_ = (BottomSheetLayout) findViewById(R.id.bottomsheet);
    }
}

/*
 * Keeps one list of six theme rows that ThemeAdapter draws in a three-column grid, rebuilds it to
 * move the check mark whenever a cell is tapped, and stores the tapped theme through
 * InitClass.setThemeApp.
 */
package com.renvidor.medical.drugs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvidor.medical.drugs.adapter.ThemeAdapter;
import com.renvidor.medical.drugs.lib.GetTheme;

import java.util.ArrayList;

/**
 * The settings: the app's theme, one of six, picked from a grid of their colours.
 */
public class Setting extends AppCompatActivity {
    /**
     * The same list object is given to the adapter, so mark refills it in place rather than
     * replacing it.
     */
    private final ArrayList<ItemList> list = new ArrayList<>();
    private ThemeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.theme_list);
        setTitle(R.string.change_theme);
        RecyclerView themes = (RecyclerView) findViewById(R.id.themeList);
        themes.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ThemeAdapter(this, list);
        themes.setAdapter(adapter);
        // Must follow the adapter's creation, because mark notifies the adapter.
        mark(InitClass.theme);
        ItemClickSupport.addTo(themes).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position is the theme number because mark adds the themes in order 0 to 5;
                // this screen keeps its current theme, since setTheme runs only in onCreate.
                InitClass.setThemeApp(position);
                mark(position);
            }
        });
    }

    /**
     * Lists the six themes with only the given one marked.
     */
    private void mark(int selected) {
        list.clear();
        for (int i = 0; i < 6; i++) {
            ItemList item = new ItemList();
            item.setIndex(i);
            item.setSelected(i == selected);
            list.add(item);
        }
        adapter.notifyDataSetChanged();
    }
}

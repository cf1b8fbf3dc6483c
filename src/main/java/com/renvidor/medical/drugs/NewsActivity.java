/*
 * Shows the news table as a list; showNews does the reading and binding and is also used by
 * NewsDetailActivity with a filter and its own row kind.
 */
package com.renvidor.medical.drugs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvidor.medical.drugs.adapter.DrugAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.NewsModel;
import com.renvidor.medical.drugs.lib.GetTheme;

import java.util.ArrayList;

/**
 * Lists the news, newest first.
 */
public class NewsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseModel.setup(getApplicationContext());
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_list);
        setTitle(R.string.news);
        // A null where reads all news rows.
        showNews(this, null, null, "news");
    }

    /**
     * Shows the news rows that match where, newest first, in the screen's lvMsg as DrugAdapter rows
     * of the given kind.
     */
    static void showNews(AppCompatActivity activity, String where, String[] whereArgs, String kind) {
        ArrayList<ItemList> news = new ArrayList<>();
        Cursor cur = new NewsModel().find(where, whereArgs, "created_at desc", null);
        // The cursor starts on its first row, so this copies each row; with none the list is
        // empty.
        while (!cur.isAfterLast()) {
            ItemList item = new ItemList();
            item.setId(cur.getString(cur.getColumnIndex("id")));
            item.setName(cur.getString(cur.getColumnIndex("name")));
            item.setDetail(cur.getString(cur.getColumnIndex("description")));
            item.setImage(cur.getString(cur.getColumnIndex("image")));
            item.setLink(cur.getString(cur.getColumnIndex("link")));
            item.setDate(cur.getString(cur.getColumnIndex("created_at")));
            news.add(item);
            cur.moveToNext();
        }
        // Closed once copied; the items hold only the strings read out.
        cur.close();
        // The calling activity's layout must contain a RecyclerView with id lvMsg; its layout
        // manager and adapter are replaced on each call.
        RecyclerView lvMsg = (RecyclerView) activity.findViewById(R.id.lvMsg);
        lvMsg.setLayoutManager(new LinearLayoutManager(activity));
        // kind reaches DrugAdapter unchanged: "news" from this screen, "news_detail" from
        // NewsDetailActivity.
        lvMsg.setAdapter(new DrugAdapter(activity, news, kind));
    }
}

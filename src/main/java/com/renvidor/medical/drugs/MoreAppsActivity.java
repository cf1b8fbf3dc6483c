/*
 * Reads every row of the more-apps table, ordered by name, into ItemList rows and shows them
 * through MoreAppsAdapter in a vertical list.
 */
package com.renvidor.medical.drugs;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvidor.medical.drugs.adapter.MoreAppsAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.MoreAppsModel;
import com.renvidor.medical.drugs.lib.GetTheme;

import java.util.ArrayList;

/**
 * Lists the other apps, each with its download button.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database must be open before the query below; setup does nothing when it is already
        // open for this application.
        BaseModel.setup(getApplicationContext());
        // Set before setContentView so the layout takes the stored theme.
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_list);
        setTitle(R.string.more_apps);
        ArrayList<ItemList> apps = new ArrayList<>();
        Cursor cur = new MoreAppsModel().find(null, "name asc", null);
        // The cursor starts on its first row, so this copies each row; an empty table gives an
        // empty list.
        while (!cur.isAfterLast()) {
            ItemList item = new ItemList();
            item.setName(cur.getString(cur.getColumnIndex("name")));
            item.setDetail(cur.getString(cur.getColumnIndex("description")));
            item.setImage(cur.getString(cur.getColumnIndex("image")));
            // MoreAppsAdapter puts category_id in the store link as the package.
            item.setCategory_id(cur.getString(cur.getColumnIndex("package")));
            apps.add(item);
            cur.moveToNext();
        }
        // Closed once copied, as the rows keep only the strings read out.
        cur.close();
        RecyclerView lvMsg = (RecyclerView) findViewById(R.id.lvMsg);
        lvMsg.setLayoutManager(new LinearLayoutManager(this));
        lvMsg.setAdapter(new MoreAppsAdapter(this, apps));
    }
}

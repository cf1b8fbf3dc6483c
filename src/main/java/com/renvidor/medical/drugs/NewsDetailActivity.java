/*
 * Fills the header views from the intent extras, rendering the description as HTML, then lists
 * every other news item below it through NewsActivity.showNews.
 */
package com.renvidor.medical.drugs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.lib.GetTheme;

/**
 * Shows one news item from the extras (name, created_at, description), and the other news under
 * it.
 */
public class NewsDetailActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseModel.setup(getApplicationContext());
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_news_detail);
        Intent intent = getIntent();
        // The same "name" extra serves as both the title and the heading.
        setTitle(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.date)).setText(intent.getStringExtra("created_at"));
        ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(intent.getStringExtra("description")));
        // "id != ?" leaves out the item shown above, so the "_id" extra must be present, as
        // Android's SQLite binding does not accept a null argument.
        NewsActivity.showNews(this, "id != ?", new String[]{intent.getStringExtra("_id")}, "news_detail");
    }
}

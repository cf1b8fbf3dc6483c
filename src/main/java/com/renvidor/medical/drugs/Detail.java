/*
 * Shows one drug, picked by the "_id" intent extra, as a header holding its name and HTML
 * description above an expandable list of its property rows; when alias_id is set, the description
 * and properties come from that aliased drug instead. onCreate reads the drug row, fills the
 * fields the menu handlers use later (bookmarked, linkShare, id), builds the header and list, and
 * finally adds one to the row's view count. The bookmark item flips the stored flag and the menu
 * icon, and any flip makes back or up navigation return RESULT_OK with a "refresh" extra so the
 * caller can reload. shorten and buildDeepLink wrap a share link in a dynamic link and store the
 * shortened result in the shorten field.
 */
package com.renvidor.medical.drugs;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lanrario.FindCallback;
import com.renvidor.medical.drugs.adapter.DetailAdapter;
import com.renvidor.medical.drugs.database.BaseModel;
import com.renvidor.medical.drugs.database.DrugModel;
import com.renvidor.medical.drugs.database.DrugPropertiesModel;
import com.renvidor.medical.drugs.lib.GetTheme;
import com.renvidor.medical.drugs.lib.SessionManager;
import com.renvidor.medical.drugs.shorten.URLShortener;

import java.lang.reflect.Field;
import java.util.Date;

public class Detail extends AppCompatAdsActivity {
    private Menu menu;
    private DetailAdapter adapter;
    private WrapperExpandableListAdapter wrapperAdapter;
    public static int theme = 0;
    private int viewed;
    private String name;
    private String _id;
    private String description;
    private String alias_id;
    private String shorten;
    private String linkShare;
    private int bookmarked;
    private BottomSheetLayout bottomSheet_;
    private DrugModel drugModel;
    private String id;
    private TextView nameView;
    public static SessionManager session;
    private TrackViewFireBase trackViewFireBase;
    /**
     * Counts bookmark toggles in this visit; two toggles still give 2, so the refresh result is
     * sent even when the flag ends where it started.
     */
    private int countRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        trackViewFireBase = new TrackViewFireBase(this);
        session = new SessionManager(this, "theme");
        // The theme is read before super.onCreate because setup applies it with setTheme, which
        // must come before setContentView to affect the inflated views.
        theme = session.getInt("style");
        BaseModel.setup(getApplicationContext());
        super.onCreate(savedInstanceState);
        setup();
        setupAds();
        drugModel = new DrugModel();
        Intent intent = getIntent();
        id = intent.getStringExtra("_id");
        // If no row matches, name, description and alias_id stay null and viewed and bookmarked
        // stay 0, so linkShare ends in the text "null" through string concatenation.
        Cursor cur = drugModel.find("id = " + sqlValue(id),null, null);
        if (!cur.isAfterLast()) {
            name = cur.getString(cur.getColumnIndex("name"));
            description = cur.getString(cur.getColumnIndex("description"));
            alias_id = cur.getString(cur.getColumnIndex("alias_id"));

            viewed = cur.getInt(cur.getColumnIndex("viewed"));
            bookmarked = cur.getInt(cur.getColumnIndex("bookmarked"));
        }
        cur.close();
        linkShare = getString(R.string.link_share) + name;

        trackViewFireBase.trackView(name+" - Detail View");

        Cursor proCur = null;
        _id = intent.getStringExtra("_id");

        FloatingGroupExpandableListView listView = (FloatingGroupExpandableListView) findViewById(R.id.sample_activity_list);

        final View header = getLayoutInflater().inflate(R.layout.activity_detail_list_header, listView, false);

        // Ads are added only when InitClass.vip is empty.
        if (InitClass.vip.isEmpty()) {
            // Posted to the header so it runs after layout, when getWidth is no longer 0 and can
            // size the ad.
            header.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout adView = (LinearLayout) header.findViewById(R.id.adView);

                    NativeExpressAdView adNative = new NativeExpressAdView(Detail.this);

                    adNative.setAdUnitId(getString(R.string.admob_native));

                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    // Pixels per dp is densityDpi over 160; at 480 dpi that is 3.0, so a 1080 px
                    // wide header gives a 360 by 150 dp ad.
                    float density = displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
                    int content_width_dp = (int) (header.getWidth() / density);
                    AdSize adSize = new AdSize(content_width_dp, 150);

                    adNative.setAdSize(adSize);

                    AdRequest request = new AdRequest.Builder().addTestDevice("362F11EA11670AFC86BB252ADD5468BF").build();

                    adNative.loadAd(request);
                    adView.addView(adNative, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            });
        }

        TextView descriptionView = (TextView) header.findViewById(R.id.description);
        // With an alias, the aliased row's description replaces this drug's own; if that row is
        // missing, the view stays empty while description keeps the value read earlier.
        if (alias_id != null && !alias_id.isEmpty()) {
            proCur = (new DrugPropertiesModel()).find("drug_id=" + alias_id,"name asc", null);
            Cursor desCur = drugModel.find("id='" + alias_id + "'",null, null);
            if (!desCur.isAfterLast()) {
                String des = desCur.getString(desCur.getColumnIndex("description"));
                if (des != null) {
                    description = des;
                    descriptionView.setText(Html.fromHtml(des));
                } else {
                    description = getString(R.string.null_description);
                    descriptionView.setText(getResources().getString(R.string.null_description));
                }
            }
            desCur.close();
        } else {
            proCur = (new DrugPropertiesModel()).find("drug_id=" + sqlValue(_id),"name asc", null);
            if (description != null) {
                descriptionView.setText(Html.fromHtml(description));
            } else {
                description = getString(R.string.null_description);
                descriptionView.setText(getResources().getString(R.string.null_description));
            }
        }

        nameView = (TextView) header.findViewById(R.id.name);
        nameView.setText(name);
        setTitle(name);

        // proCur is set on both branches; the wrapper gives the list its floating group headers.
        adapter = new DetailAdapter(this, proCur);
        wrapperAdapter = new WrapperExpandableListAdapter(adapter);
        if (listView != null) {
            listView.addHeaderView(header);
            listView.setAdapter(wrapperAdapter);
        }

        // Writes the viewed value read at the start plus one, so a count of 4 becomes 5.
        addHistory();
    }

    private void shorten() {
        // Appends the name, a slash and the current time in milliseconds to linkShare, so each
        // call gives a different link.
        Uri link = Uri.parse(linkShare + name + "/" + (new Date()).getTime());
        Uri deepLink = buildDeepLink(link, 0, false);
        String dynamicLinkUri = deepLink.toString();
        this.shorten(dynamicLinkUri);
    }

    public void shorten(String longUrl) {
        // The shortened URL arrives later through the callback and is only stored in the field; a
        // failure leaves shorten unchanged.
        new URLShortener(this, InitClass.addressShort, longUrl, new FindCallback<String>() {
            @Override
            public void onSuccess(String shortenedUrl) {
                shorten = shortenedUrl;
                Log.d("linkshare", shorten);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Builds the Dynamic Link.
     */
    @VisibleForTesting
    public Uri buildDeepLink(@NonNull Uri deepLink, int minVersion, boolean isAd) {
        // The link's host is the app_code string followed by the fixed ".app.goo.gl" suffix.
        String appCode = getString(R.string.app_code);

        Context context = this.getApplicationContext();
        String packageName = context.getPackageName();

        // Build the link with all required parameters
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(appCode + ".app.goo.gl")
                .path("/")
                .appendQueryParameter("link", deepLink.toString())
                .appendQueryParameter("apn", packageName)
                .appendQueryParameter("afl", "market://details?id=" + getPackageName());

        // If the deep link is used in an advertisement, add the isAd parameter.
        if (isAd) {
            builder.appendQueryParameter("ad", "1");
        }

        // Minimum app version, only when one is given.
        if (minVersion > 0) {
            builder.appendQueryParameter("amv", Integer.toString(minVersion));
        }

        // With minVersion 0 and isAd false only link, apn and afl are present, since ad and amv
        // are each added only on their own condition.
        return builder.build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.detail, menu);
        // Kept so updateMenuTitles can find the bookmark item; onPrepareOptionsMenu calls it only
        // after this has run.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        updateMenuTitles();
        return true;
    }

    private void updateMenuTitles() {
        MenuItem bookmarkMenuItem = menu.findItem(R.id.bookmark);
        // Only 0 means not bookmarked; any other value shows the yellow star and the remove title.
        if (bookmarked == 0) {
            bookmarkMenuItem.setIcon(R.drawable.star_white);
            bookmarkMenuItem.setTitle(R.string.addbookmark);
        } else {
            bookmarkMenuItem.setIcon(R.drawable.star_yellow);
            bookmarkMenuItem.setTitle(R.string.removebookmark);
        }
    }

    private void updateBookmarked() {
        if (bookmarked == 0) {
            this.bookmarked = 1;
            ContentValues data  = new ContentValues();
            data.put("bookmarked", 1);
            // The field and the row change together so the menu and the stored flag match;
            // sqlValue quotes the id taken from the intent.
            drugModel.update(data, "id = " + sqlValue(id));
            Toast.makeText(this, "Added to bookmarks", Toast.LENGTH_SHORT).show();
        } else {
            this.bookmarked = 0;
            ContentValues data  = new ContentValues();
            data.put("bookmarked", 0);
            drugModel.update(data, "id = " + sqlValue(id));
            Toast.makeText(this, "Removed from bookmarks", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is the menu item id and hides the drug id field inside this method.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.bookmark) {
            countRefresh++;
            this.updateBookmarked();
            this.updateMenuTitles();
        } else if (id == android.R.id.home) {
            if (countRefresh > 0) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("refresh","ok");
                setResult(RESULT_OK,returnIntent);
            }
            finish();
        } else if (id == R.id.share) {
            final Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // Shares linkShare as plain text, not the shortened URL.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, linkShare);

            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    
            // The picker lists the apps that handle the send intent in the bottom sheet, and the
            // chosen one is started with a concrete copy of that intent.
            IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(this, sharingIntent, getResources().getString(R.string.share), new IntentPickerSheetView.OnIntentPickedListener() {
                @Override
                public void onIntentPicked(IntentPickerSheetView.ActivityInfo activityInfo) {
                    bottomSheet_.dismissSheet();
                    startActivity(activityInfo.getConcreteIntent(sharingIntent));
                }
            });
            bottomSheet_.showWithSheetView(intentPickerSheet);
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
        } else if (id == R.id.setting) {
            startActivity(new Intent(this, Setting.class));
        } else if (id == R.id.news) {
            startActivity(new Intent(this, NewsActivity.class));
        }

        // Every branch falls through to the superclass, so handled items still reach it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (countRefresh > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("refresh","ok");
            setResult(RESULT_OK,returnIntent);
        }
        finish();
    }

    private void setup() {
        setTheme(GetTheme.getTheme(theme));
        setContentView(R.layout.activity_detail);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sets ViewConfiguration's private sHasPermanentMenuKey to false through reflection so the
        // action bar shows the overflow menu on devices with a hardware menu key; any exception is
        // ignored and the default stays.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // The bottom sheet must be found here because the share and fanpage items show their
        // sheets in it.
        bottomSheet_ = (BottomSheetLayout) findViewById(R.id.bottomsheet);
    }

    private void addHistory() {
        ContentValues data  = new ContentValues();
        data.put("viewed", viewed + 1);
        drugModel.update(data, "id = " + sqlValue(id));
    }

    /**
     * Returns a quoted literal for WHERE clauses, doubling inner quotes: abc becomes 'abc' and
     * O'Neil becomes 'O''Neil'; null becomes the bare NULL, and id = NULL matches no row in SQL.
     */
    private static String sqlValue(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Repaints the action bar and the drug name in the theme colour and tells both adapters to
     * redraw their rows.
     */
    private void updateTheme() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(), GetTheme.getColor(theme))));
        }

        adapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();

        nameView.setTextColor(ContextCompat.getColor(getApplicationContext(), GetTheme.getColor(theme)));
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}

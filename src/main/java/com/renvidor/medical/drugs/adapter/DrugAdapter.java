/*
 * Feeds a RecyclerView with ItemList rows and handles taps on them. The listType string given at
 * construction decides which layout is inflated, which screen a row tap opens and which popup menu
 * the row's menu area shows. An item's upgrade flag picks a second view type. A term passed to
 * filterText is highlighted in each name as rows are bound. Bookmark and viewed changes are
 * written through DrugModel, and afterwards either this adapter rebinds its rows or the Bookmark
 * or History screen is asked to reload.
 */
package com.renvidor.medical.drugs.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvidor.medical.drugs.Bookmark;
import com.renvidor.medical.drugs.Detail;
import com.renvidor.medical.drugs.History;
import com.renvidor.medical.drugs.InitClass;
import com.renvidor.medical.drugs.ItemList;
import com.renvidor.medical.drugs.NewsDetailActivity;
import com.renvidor.medical.drugs.R;
import com.renvidor.medical.drugs.WebViewNewsDetails;
import com.renvidor.medical.drugs.database.DrugModel;
import com.renvidor.medical.drugs.lib.GetTheme;

import java.util.List;
import java.util.Random;

/**
 * Binds drug, news and bookmark/history rows; the `listType` value picks the layout, the click
 * target and the popup menu.
 */
public class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.ViewHolder> {

    /**
     * Holds the list object passed in by the caller; popup actions replace entries in it by
     * position.
     */
    private List<ItemList> items;
    /**
     * Must be an Activity by the time a row is tapped, because the click handler casts it to start
     * an activity for a result.
     */
    private Context mContext;

    /**
     * Compared against "news", "news_detail", "b" and "c"; any other value behaves as the plain
     * drug list.
     */
    private String listType;

    /**
     * Term to highlight in names; it stays in effect until the next filterText call.
     */
    private String search = "";

    public DrugAdapter(Context context, List<ItemList> items, String listType) {
        this.items = items;
        this.mContext = context;
        this.listType = listType;
    }

    /**
     * Only stores the term; rows pick it up the next time they are bound.
     */
    public void filterText(String text) {
        this.search = text;
    }

    @Override
    public int getItemViewType(int position) {
        // Upgrade items get view type 1, which onCreateViewHolder maps to the list_vip layout
        // outside news mode; all other items are type 0.
        return items.get(position).isUpgrade() ? 1: 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // In news mode every row uses news_item, whatever its view type.
        if(listType.equals("news")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_item, parent, false);
        }else {
            if(viewType == 0)
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list, parent, false);
            else
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_vip, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Both listeners below capture this item and this position.
        final ItemList item = items.get(position);
        // With a search term set, matching parts of the name are shown in blue through
        // formatString.
        if (search.equals("")) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText(formatString(item.getName(), search));
        }
        // The name colour follows the app-wide theme held in InitClass.theme.
        holder.name.setTextColor(ContextCompat.getColor(mContext, GetTheme.getColor(InitClass.theme)));

        if (listType.equals("news")) {
            String description = item.getDetail();
            // The cut to 50 characters happens before HTML parsing, so markup counts toward the
            // limit; for example, a 120-character detail keeps only its first 50 characters.
            if(description.length() > 50) description = description.substring(0, 50);
            holder.description.setText(Html.fromHtml(description));
        }

        // The menu area is hidden for news_detail rows and for upgrade rows; upgrade rows also get
        // no click handlers below.
        if(listType.equals("news_detail") || item.isUpgrade()) holder.menu.setVisibility(View.GONE);

        // Items without an image URL get a round tile showing the first character of the name,
        // drawn in the holder's random colour.
        if (item.getImage() != null) {
            UrlImageViewHelper.setUrlDrawable(holder.image, item.getImage());
        } else {
            String firstLetter = Character.toString(item.getName().charAt(0));
            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, holder.color);
            holder.image.setImageDrawable(drawable);
        }

        if (!item.isUpgrade()) {
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class activityClass;
                    // News rows with a non-empty link open the web view screen and the others open
                    // the news detail screen; all remaining modes open Detail.
                    if(listType.equals("news") || listType.equals("news_detail")) {
                        if(item.getLink() != null && !item.getLink().equals(""))
                            activityClass = WebViewNewsDetails.class;
                        else
                            activityClass = NewsDetailActivity.class;
                    }else {
                        activityClass = Detail.class;
                    }
                    // The item's fields travel as extras, and request code 1 is passed to
                    // startActivityForResult.
                    Intent myIntent = new Intent(mContext, activityClass);
                    myIntent.putExtra("name", item.getName());
                    myIntent.putExtra("_id", item.getId());
                    myIntent.putExtra("description", item.getDetail());
                    myIntent.putExtra("alias_id", item.getAlias_id());
                    myIntent.putExtra("created_at", item.getDate());
                    myIntent.putExtra("link", item.getLink());
                    ((Activity)mContext).startActivityForResult(myIntent, 1);
                }
            });

            // Only the non-news modes get a popup menu.
            if(!listType.equals("news") && !listType.equals("news_detail")) holder.menu.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
//                Inflate Menu
                    switch (listType) {
                        case "b":
                            popup.inflate(R.menu.menu_list_remove);
                            break;
                        case "c":
                            popup.inflate(R.menu.menu_history);
                            break;
                        default:
                            if (item.getBookmark() == 0) {
                                popup.inflate(R.menu.menu_list);
                            } else {
                                popup.inflate(R.menu.menu_list_remove);
                            }
                            break;
                    }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Only the menu entry with id bookmark is handled, and its effect depends
                        // on listType.
                        if (menuItem.getItemId() == R.id.bookmark) {
                            ContentValues contentValues = new ContentValues();
                            // In the "b" and "c" cases this new object, carrying only the name and
                            // id, replaces the row in the list.
                            ItemList item2 = new ItemList();
                            item2.setName(item.getName());
                            item2.setId(item.getId());
                            switch (listType) {
                                // Clears the bookmarked column for this id, then asks the Bookmark
                                // screen's instance to reload its data.
                                case "b":
                                    item.setBookmark(0);
                                    contentValues.put("bookmarked", 0);
                                    new DrugModel().update(contentValues, "id = " + item.getId());
                                    Toast.makeText(mContext, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
                                    items.set(position, item2);
                                    Bookmark.getInst().loadData();
                                    break;
                                case "c":
                                    // Clears the viewed column instead, then reloads the History
                                    // screen.
                                    item.setView(0);
                                    contentValues.put("viewed", 0);
                                    new DrugModel().update(contentValues, "id = " + item.getId());
                                    Toast.makeText(mContext, "Delete successfully", Toast.LENGTH_SHORT).show();
                                    items.set(position, item2);
                                    History.getInst().loadData();
                                    break;
                                default:
                                    // Flips the flag between 0 and 1 and saves it. Rebinding every
                                    // row makes the next popup for this item offer the opposite
                                    // action.
                                    if (item.getBookmark() == 0) {
                                        item.setBookmark(1);
                                        contentValues.put("bookmarked", 1);
                                        Toast.makeText(mContext, "Added Bookmark", Toast.LENGTH_SHORT).show();
                                    } else {
                                        item.setBookmark(0);
                                        contentValues.put("bookmarked", 0);
                                        Toast.makeText(mContext, "Removed from Bookmark", Toast.LENGTH_SHORT).show();
                                    }
                                    new DrugModel().update(contentValues, "id = " + item.getId());
                                    items.set(position, item);
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                        // Returns false, so the click is not reported as consumed.
                        return false;
                    }
                });
//                Show menu
                popup.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Colours every case-insensitive occurrence of lookFor blue. The search resumes just past each
     * match, so matches never overlap; for "aaaa" and "aa", spans cover 0–2 and 2–4, and the loop
     * then stops at index 4.
     */
    private Spannable formatString(String targetStr, String lookFor) {
        Spannable spanString = new SpannableString(targetStr);
        int indexOf = 0;
        while (true) {
            if (indexOf >= targetStr.length()) {
                break;
            }

            // Lower-casing both strings each pass makes the match ignore case.
            int start = targetStr.toLowerCase().indexOf(lookFor.toLowerCase(), indexOf);
            if (start == -1) {
                break;
            } else {
                int end = start + lookFor.length();
                spanString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexOf = end;
            }
        }
        return spanString;
    }

    /**
     * Looks up the row's views once per inflated layout; description is read only in news mode,
     * and menu only outside it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected TextView name;
        protected int color;
        protected TextView description;
        protected ImageView image;
        protected RelativeLayout menu;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            menu = (RelativeLayout) view.findViewById(R.id.right);
            image = (ImageView) view.findViewById(R.id.image);
            Random rnd = new Random();
            // Each holder picks one random opaque colour when it is created and reuses it for
            // letter tiles whenever it is rebound.
            color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            description = (TextView) view.findViewById(R.id.description);
        }
    }
}

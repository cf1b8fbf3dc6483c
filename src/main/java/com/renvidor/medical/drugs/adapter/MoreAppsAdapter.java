/*
 * Lists other apps as RecyclerView rows, each with a theme-coloured name, an HTML description, an
 * icon or letter tile, and a download button. A term given to filterText is highlighted in names
 * as rows are bound, using case-insensitive, non-overlapping blue spans. Pressing download opens
 * the store page for the item's category id, with this app's package name sent as the referrer.
 */
package com.renvidor.medical.drugs.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.renvidor.medical.drugs.InitClass;
import com.renvidor.medical.drugs.ItemList;
import com.renvidor.medical.drugs.R;
import com.renvidor.medical.drugs.lib.GetTheme;

import java.util.List;
import java.util.Random;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {

    /**
     * Shared with the caller; this adapter only reads from it.
     */
    private List<ItemList> items;
    private Context mContext;

    /**
     * Highlight term, read only when rows are bound.
     */
    private String search = "";

    public MoreAppsAdapter(Context context, List<ItemList> items) {
        this.items = items;
        this.mContext = context;
    }

    /**
     * Only stores the term; rows already on screen keep their old text until they are rebound.
     */
    public void filterText(String text) {
        this.search = text;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.moreapps_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ItemList item = items.get(position);
        // With a search term set, formatString colours each match in the name.
        if (search.equals("")) {
            holder.name.setText(item.getName());
        } else {
            holder.name.setText(formatString(item.getName(), search));
        }
        holder.name.setTextColor(ContextCompat.getColor(mContext, GetTheme.getColor(InitClass.theme)));

        // The full detail is parsed as HTML without any cut; Android N and later pass the legacy
        // mode flag, while older releases use the one-argument call.
        String description = item.getDetail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.description.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.description.setText(Html.fromHtml(description));
        }

        // Items without an image URL get a round tile showing the first character of the name, in
        // the holder's colour.
        if (item.getImage() != null) {
            UrlImageViewHelper.setUrlDrawable(holder.image, item.getImage());
        } else {
            String firstLetter = Character.toString(item.getName().charAt(0));
            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, holder.color);
            holder.image.setImageDrawable(drawable);
        }

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market: scheme first; if no app can handle it, the same details query
                // opens on the Play Store website. For example, a category id of com.x produces
                // details?id=com.x&referrer= followed by this package name.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + item.getCategory_id() + "&referrer=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + item.getCategory_id() + "&referrer=" + mContext.getPackageName())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Colours each case-insensitive hit of lookFor blue and restarts the scan at the end of each
     * hit, so "aaaa" searched for "aa" gives spans 0–2 and 2–4.
     */
    private Spannable formatString(String targetStr, String lookFor) {
        Spannable spanString = new SpannableString(targetStr);
        int indexOf = 0;
        while (true) {
            if (indexOf >= targetStr.length()) {
                break;
            }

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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View mView;
        protected TextView name;
        protected int color;
        protected TextView description;
        protected ImageView image;
        protected Button download;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            Random rnd = new Random();
            // A random opaque colour is fixed per holder and reused for letter tiles each time the
            // holder is rebound.
            color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            description = (TextView) view.findViewById(R.id.description);
            image = (ImageView) view.findViewById(R.id.image);
            download = (Button) view.findViewById(R.id.download);
        }
    }
}

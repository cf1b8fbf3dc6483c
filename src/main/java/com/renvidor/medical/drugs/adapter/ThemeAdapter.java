/*
 * Builds each cell in code as a TextView of fixed height, full column width and large white
 * centred text, then binds it from the ItemList at its position.
 */
package com.renvidor.medical.drugs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvidor.medical.drugs.ItemList;
import com.renvidor.medical.drugs.lib.GetTheme;

import java.util.ArrayList;

/**
 * One cell per theme, filled with the theme's colour; the selected one carries a check mark.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<ItemList> items;

    public ThemeAdapter(Context context, ArrayList<ItemList> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        // 56 density-independent pixels in pixels: at a density of 2.0 this is 112, and each
        // margin below is 112 / 8 = 14.
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        params.setMargins(size / 8, size / 8, size / 8, size / 8);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.WHITE);
        // setTextSize with a plain number uses sp units.
        cell.setTextSize(24);
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ItemList item = items.get(position);
        // The colour comes from the item's index, not its position, so the cell shows whichever
        // theme the list holds there.
        holder.cell.setBackgroundColor(ContextCompat.getColor(mContext, GetTheme.getColor(item.getIndex())));
        // The empty text clears the mark from a recycled cell.
        holder.cell.setText(item.isSelected() ? "✓" : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView cell;

        public ViewHolder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }
}

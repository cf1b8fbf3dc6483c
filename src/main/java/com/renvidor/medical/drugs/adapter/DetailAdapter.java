/*
 * Wraps one cursor of property rows; each group is one row, titled from its "name" column, and its
 * only child shows the row's "content" column rendered as HTML. Every read moves the shared cursor
 * to the needed row first.
 */
package com.renvidor.medical.drugs.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renvidor.medical.drugs.Detail;
import com.renvidor.medical.drugs.lib.GetTheme;

/**
 * A drug's properties: a group per property row of the cursor, titled by its name in the theme
 * colour, with its content as the one child.
 */
public class DetailAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Kept open and never closed here; whoever passes it in must keep it open while the list uses
     * this adapter.
     */
    private final Cursor cursor;

    public DetailAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.cursor = cursor;
    }

    @Override
    public int getGroupCount() {
        return cursor.getCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        // The cursor is shared by every read, so it is moved to the group's row each time rather
        // than left where the last read put it.
        cursor.moveToPosition(groupPosition);
        return cursor.getString(cursor.getColumnIndex("name"));
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: a group's single child always comes from the group's own row.
        cursor.moveToPosition(groupPosition);
        return cursor.getString(cursor.getColumnIndex("content"));
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions, and hasStableIds reports false, so they are not relied on across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as a TextView; both inflated platform layouts have a TextView
        // as their root, so the cast holds.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(getGroup(groupPosition));
        // The title colour follows Detail.theme through GetTheme.getColor, not InitClass.theme.
        view.setTextColor(ContextCompat.getColor(mContext, GetTheme.getColor(Detail.theme)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(Html.fromHtml(getChild(groupPosition, childPosition)));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

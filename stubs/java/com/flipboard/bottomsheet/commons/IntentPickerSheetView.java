package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the bottom-sheet library's intent picker, which is not served: a title over one row
 * per activity that takes the intent, by its label; a tap on a row hands that activity to the
 * listener.
 */
public class IntentPickerSheetView extends LinearLayout {

    public IntentPickerSheetView(Context context, Intent intent, String title, final OnIntentPickedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView heading = new TextView(context);
        heading.setText(title);
        heading.setTextColor(Color.BLACK);
        heading.setPadding(padding, padding, padding, padding);
        addView(heading);
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            final ActivityInfo activityInfo = new ActivityInfo(info.loadLabel(packageManager).toString(),
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            TextView row = new TextView(context);
            row.setText(activityInfo.label);
            row.setTextColor(Color.DKGRAY);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIntentPicked(activityInfo);
                }
            });
            addView(row);
        }
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    /**
     * One activity that takes the intent.
     */
    public static class ActivityInfo {
        public final String label;
        public final ComponentName componentName;

        ActivityInfo(String label, ComponentName componentName) {
            this.label = label;
            this.componentName = componentName;
        }

        /**
         * The intent, sent to this activity alone.
         */
        public Intent getConcreteIntent(Intent intent) {
            return new Intent(intent).setComponent(componentName);
        }
    }
}

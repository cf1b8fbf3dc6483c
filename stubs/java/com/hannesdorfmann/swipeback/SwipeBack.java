package com.hannesdorfmann.swipeback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the swipe-back library, which is not served: attach() makes a frame the activity's
 * content, holding the content view and the swipe-back view. A drag that starts at the left edge
 * widens the swipe-back view over the content; let go past a third of the width, it takes the
 * user back (Activity.onBackPressed), else the view closes again.
 */
public class SwipeBack extends FrameLayout {
    private final Activity activity;
    private View swipeBackView;
    private float startX = -1;

    private SwipeBack(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static SwipeBack attach(Activity activity, Position position) {
        SwipeBack swipeBack = new SwipeBack(activity);
        activity.setContentView(swipeBack);
        return swipeBack;
    }

    public SwipeBack setContentView(int layoutId) {
        addView(LayoutInflater.from(getContext()).inflate(layoutId, this, false), 0);
        return this;
    }

    public SwipeBack setSwipeBackView(int layoutId) {
        swipeBackView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(swipeBackView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            startX = event.getX() < edge ? event.getX() : -1;
        }
        return startX >= 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (startX < 0) {
            return false;
        }
        int width = (int) Math.max(0, event.getX() - startX);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            startX = -1;
            if (event.getActionMasked() == MotionEvent.ACTION_UP && width > getWidth() / 3) {
                activity.onBackPressed();
            }
            width = 0;
        }
        if (swipeBackView != null) {
            swipeBackView.getLayoutParams().width = width;
            swipeBackView.requestLayout();
        }
        return true;
    }
}

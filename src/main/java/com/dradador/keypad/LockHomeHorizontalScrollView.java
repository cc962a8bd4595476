/*
 * A horizontal scroll view that reports to one optional listener when scrolling moves, when a
 * fling begins and when scrolling has come to rest. Touch callbacks keep a touching flag and fling
 * sets a flinging flag, and onScrollChanged and onTouchEvent read both to decide when a scroll has
 * ended. While autoScrollReturning is set, the move and end callbacks are held back, though the
 * fling-start callback still fires.
 */
package com.dradador.keypad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockHomeHorizontalScrollView extends HorizontalScrollView {

    /**
     * True between a down and an up or cancel; it keeps onScrollChanged from reporting an end
     * while a finger still holds the view.
     */
    private boolean touching;
    /**
     * Set once a fling starts and cleared when the end test in onScrollChanged passes, so lifting
     * a finger into a fling does not report an end early.
     */
    private boolean flinging;
    /**
     * When true, onScroll and onScrollEnd are not sent, so scrolls made while it is set stay
     * silent to the listener.
     */
    private boolean autoScrollReturning = false;

    public void setAutoScrollReturning(boolean autoScrollReturning) {
        this.autoScrollReturning = autoScrollReturning;
    }

    public boolean getAutoScrollReturning() {
        return this.autoScrollReturning;
    }


    public interface ScrollViewListener {
        void onScrollEnd();

        void onScroll(LockHomeHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);

        void onFlingStart();


    }

    private ScrollViewListener scrollViewListener = null;

    public LockHomeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public ScrollViewListener getScrollViewListener() {
        return this.scrollViewListener;
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        if (scrollViewListener != null) {
            scrollViewListener.onFlingStart();
        }
        flinging = true;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null && !autoScrollReturning) {
            this.scrollViewListener.onScroll(this, x, y, oldX, oldY);
        }
        // End test uses the horizontal offset: a change under 2px, reaching measured width, or x at
        // 0.
        if (Math.abs(x - oldX) < 2 || x >= getMeasuredWidth() || x == 0) {

            // Example: x moving from 101 to 102 differs by 1 and passes the end test, but an end
            // is reported only once no finger is down.
            if (!touching && scrollViewListener != null) {
                Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
                if (!autoScrollReturning) {
                    scrollViewListener.onScrollEnd();
                }
            }
            flinging = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touch state is also tracked here because a child that consumes the gesture keeps its
        // events from reaching onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass handles the event first, so a lift that flings has set flinging below.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // A lift with no fling ends the scroll here; after a fling, the end is reported
                // from onScrollChanged once movement slows.
                if (!flinging) {
                    if (scrollViewListener != null) {
                        Log.d("SCROLL WITH LISTENER", "-- OnEndScroll");
                        if (!autoScrollReturning) {
                            scrollViewListener.onScrollEnd();
                        }
                    }
                }
                break;
        }
        return handled;
    }
}

/*
 * ViewPager whose swiping by the user can be switched off, and is off by default: touch handling
 * reaches ViewPager only while swipeAble is true.
 */
package com.project.verbosetech.busdriverapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {
    /**
     * Defaults to false, so pages change only from code until setSwipeAble(true) is called.
     */
    private boolean swipeAble;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeAble ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false from interception lets child views keep receiving touches while the
        // pager ignores drags.
        return swipeAble ? super.onInterceptTouchEvent(event) : false;
    }

    public void setSwipeAble(boolean swipeAble){
        this.swipeAble = swipeAble;
    }
}

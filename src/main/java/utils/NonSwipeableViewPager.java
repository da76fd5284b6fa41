/*
 * A ViewPager whose touch handling depends on a SwipeDirection: ALL keeps normal swiping, while
 * NONE drops every touch.
 */
package utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// The dashboard's pager: pages change on the timer, not by swiping
public class NonSwipeableViewPager extends ViewPager {
    /**
     * Starts at ALL, so swiping works until setAllowedSwipeDirection(NONE) is called.
     */
    private SwipeDirection direction = SwipeDirection.ALL;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowedSwipeDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With NONE the && returns false before super runs, so the pager neither intercepts nor
        // handles the gesture.
        return direction != SwipeDirection.NONE && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return direction != SwipeDirection.NONE && super.onTouchEvent(event);
    }
}

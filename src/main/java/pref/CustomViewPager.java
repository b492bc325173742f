package pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import app.lookup.SideFilter;

/**
 * A ViewPager whose touch swipes can be limited to one direction or blocked; setCurrentItem is
 * never limited.
 */
public class CustomViewPager extends ViewPager {
    private float initialX;
    private float initialY;
    private SideFilter direction = SideFilter.all;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSwipeAllowed(event)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isSwipeAllowed(event)) {
            return super.onInterceptTouchEvent(event);
        }
        // A blocked horizontal drag is taken from the page (its view gets ACTION_CANCEL), so a
        // swipe over an answer or a button is not read as a tap on it.
        float dx = Math.abs(event.getX() - initialX);
        return event.getAction() == MotionEvent.ACTION_MOVE
                && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && dx > Math.abs(event.getY() - initialY);
    }

    /**
     * left lets the finger move right only (towards the previous page), right lets it move left
     * only (towards the next page).
     */
    private boolean isSwipeAllowed(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialX = event.getX();
            initialY = event.getY();
        }
        if (direction == SideFilter.all) {
            return true;
        }
        if (direction == SideFilter.none) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float diffX = event.getX() - initialX;
            if (diffX > 0 && direction == SideFilter.right) {
                return false;
            }
            if (diffX < 0 && direction == SideFilter.left) {
                return false;
            }
        }
        return true;
    }

    public void setAllowedSwipeDirection(SideFilter direction) {
        this.direction = direction;
    }
}

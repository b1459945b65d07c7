// Replacement for Trinea's AutoScrollViewPager, which no registry serves: a ViewPager that moves
// to the next page on an interval, going back to the first page after the last one when it
// cycles, and pausing while it is touched.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;

    private boolean isCycle = true;

    private boolean stopScrollWhenTouch = true;

    private boolean isAutoScroll = false;

    private boolean isStopByTouch = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoScroll) {
                scrollOnce();
                postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first move comes after delayTimeInMills, the next ones every interval. */
    public void startAutoScroll(int delayTimeInMills) {
        isAutoScroll = true;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, delayTimeInMills);
    }

    /**
     * Private here, so scrolling only stops on touch; Trinea's class makes stopAutoScroll public.
     */
    private void stopAutoScroll() {
        isAutoScroll = false;
        removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int totalCount = adapter == null ? 0 : adapter.getCount();
        if (totalCount <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem == totalCount) {
            if (isCycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll((int) interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

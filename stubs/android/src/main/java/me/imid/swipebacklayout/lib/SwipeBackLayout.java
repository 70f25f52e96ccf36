// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): wraps an activity's content; a drag from the left edge past a threshold finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;
    private static final int EDGE_LEFT = 1;
    private static final float THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int edgeSize;
    private final int touchSlop;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private boolean tracking;
    private boolean overThreshold;
    private float downX;
    private float percent;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Moves the activity's content from the decor view into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Slides the content out and finishes the activity without a window animation. */
    public void scrollToFinishActivity() {
        // The content jumps off at once and the activity finishes. The library animates the
        // content out and finishes once it settles.
        if (activity == null) return;
        if (content != null) content.setTranslationX(getWidth());
        for (SwipeListener l : listeners) l.onScrollStateChange(STATE_SETTLING, 1f);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Only the left edge is tracked here. The library can also track the right and
                // bottom edges.
                tracking = downX <= edgeSize;
                overThreshold = false;
                if (tracking) for (SwipeListener l : listeners) l.onEdgeTouch(EDGE_LEFT);
                return false;
            case MotionEvent.ACTION_MOVE:
                return tracking && ev.getX() - downX > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enabled || !tracking || content == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                drag(ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // Only the dragged distance decides here. The library also finishes on a rightward
                // fling, and otherwise animates the content back rather than snapping it.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && percent >= THRESHOLD) {
                    scrollToFinishActivity();
                } else {
                    content.setTranslationX(0);
                    percent = 0;
                    for (SwipeListener l : listeners) l.onScrollStateChange(STATE_IDLE, 0f);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void drag(float dx) {
        float width = getWidth();
        float x = Math.max(0, Math.min(dx, width));
        content.setTranslationX(x);
        percent = width == 0 ? 0 : x / width;
        for (SwipeListener l : listeners) l.onScrollStateChange(STATE_DRAGGING, percent);
        if (!overThreshold && percent >= THRESHOLD) {
            overThreshold = true;
            for (SwipeListener l : listeners) l.onScrollOverThreshold();
        }
    }
}

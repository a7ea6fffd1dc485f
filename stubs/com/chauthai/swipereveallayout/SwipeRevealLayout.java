// Stand-in for swipereveallayout (com.chauthai.swipereveallayout), not the library: a layout of
// two children, the first one (the actions) pinned to the right edge behind the last one (the
// row). Dragging the row to the left reveals the actions; on release it settles open or closed,
// whichever is nearer, and the listener hears the slide, the touch release and the new state.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    public static final int DRAG_EDGE_RIGHT = 2;

    private final int touchSlop;
    private SwipeListener swipeListener;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean open;

    /**
     * The attributes reach only FrameLayout. The library reads its drag edge and mode from them,
     * but this stub never does, so it always reveals the first child from the right edge.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getChildAt(0);
        int end = getWidth() - getPaddingRight();
        secondary.layout(end - secondary.getMeasuredWidth(), secondary.getTop(), end, secondary.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackDrag(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackDrag(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            slideTo(startTranslation + event.getX() - downX);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                dragging = false;
                settle();
            }
            if (swipeListener != null) {
                swipeListener.onTouchUp(action == MotionEvent.ACTION_UP);
            }
        }
        return true;
    }

    private void trackDrag(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            startTranslation = mainView().getTranslationX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dx = Math.abs(event.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void slideTo(float translation) {
        int width = revealWidth();
        float clamped = Math.max(-width, Math.min(0f, translation));
        mainView().setTranslationX(clamped);
        if (swipeListener != null) {
            swipeListener.onSlide(this, width == 0 ? 0f : -clamped / width);
        }
    }

    private void settle() {
        int width = revealWidth();
        final boolean toOpen = -mainView().getTranslationX() > width / 2f;
        mainView().animate().translationX(toOpen ? -width : 0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                boolean changed = toOpen != open;
                open = toOpen;
                if (changed && swipeListener != null) {
                    if (open) {
                        swipeListener.onOpened(SwipeRevealLayout.this, DRAG_EDGE_RIGHT);
                    } else {
                        swipeListener.onClosed(SwipeRevealLayout.this);
                    }
                }
            }
        });
    }
}

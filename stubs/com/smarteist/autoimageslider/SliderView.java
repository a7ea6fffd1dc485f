// Stand-in for autoimageslider (com.smarteist.autoimageslider), not the library: a ViewPager over
// a SliderViewAdapter that turns to the next page every scrollTimeInSec seconds once
// startAutoCycle is called, with a row of dots for the pages below it. Every indicator animation
// and slide animation is drawn the same way: a plain slide and plain dots.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    public interface OnIndicatorClickListener {
        void onIndicatorClicked(int position);
    }

    private final ViewPager pager;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private OnIndicatorClickListener indicatorClickListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        // Only the plain view attributes reach the superclass; the library's SliderView also reads
        // its own styled attributes, such as auto-cycle and scroll time, which this stub ignores,
        // so those must be set in code.
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.invalidate();
            }
        });
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        pager.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                indicator.requestLayout();
                indicator.invalidate();
            }
        });
        indicator.requestLayout();
    }

    public void startAutoCycle() {
        autoCycle = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, scrollTimeInSec * 1000L);
    }

    /**
     * The animation type is dropped here, whereas the library's SliderView applies it to its dot
     * indicator.
     */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {
    }

    /**
     * The animation is dropped and the pager keeps its default slide, whereas the library sets a
     * page transformer for the chosen animation.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
        if (autoCycle) {
            startAutoCycle();
        }
    }

    public void setIndicatorUnselectedColor(int color) {
        indicator.unselectedPaint.setColor(color);
        indicator.invalidate();
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        indicatorClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            startAutoCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private int pageCount() {
        PagerAdapter adapter = pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private class Indicator extends View {
        final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;

        Indicator(Context context) {
            super(context);
            radius = 3 * context.getResources().getDisplayMetrics().density;
            selectedPaint.setColor(Color.WHITE);
            unselectedPaint.setColor(Color.GRAY);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(resolveSize((int) (pageCount() * 4 * radius), widthMeasureSpec),
                    resolveSize((int) (6 * radius), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int current = pager.getCurrentItem();
            for (int i = 0; i < pageCount(); i++) {
                canvas.drawCircle((4 * i + 2) * radius, getHeight() / 2f, radius,
                        i == current ? selectedPaint : unselectedPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int position = (int) (event.getX() / (4 * radius));
            if (event.getActionMasked() == MotionEvent.ACTION_UP && indicatorClickListener != null
                    && position < pageCount()) {
                indicatorClickListener.onIndicatorClicked(position);
            }
            return true;
        }
    }
}

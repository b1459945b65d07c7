// Replacement for InfiniteLinePageIndicator, which ViewPagerIndicator 2.4.1 does not have: the
// library's LinePageIndicator for a pager whose adapter repeats its real items without end. It
// draws one line per real item and selects the line of the current page's item.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteLinePageIndicator extends LinePageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mRealCount;

    private int mRealPage;

    public InfiniteLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(int realCount, ViewPager viewPager) {
        mRealCount = realCount;
        mRealPage = realCount > 0 ? viewPager.getCurrentItem() % realCount : 0;
        setViewPager(viewPager);
        requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        if (mRealCount > 0) {
            mRealPage = position % mRealCount;
        }
        super.onPageSelected(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRealCount == 0) {
            return;
        }
        final float lineWidth = getLineWidth();
        final float lineWidthAndGap = lineWidth + getGapWidth();
        final float indicatorWidth = (mRealCount * lineWidthAndGap) - getGapWidth();
        final float paddingTop = getPaddingTop();
        final float paddingLeft = getPaddingLeft();

        float verticalOffset = paddingTop + ((getHeight() - paddingTop - getPaddingBottom()) / 2.0f);
        float horizontalOffset = paddingLeft;
        if (isCentered()) {
            horizontalOffset += ((getWidth() - paddingLeft - getPaddingRight()) / 2.0f) - (indicatorWidth / 2.0f);
        }

        mPaint.setStrokeWidth(getStrokeWidth());
        for (int i = 0; i < mRealCount; i++) {
            float dx1 = horizontalOffset + (i * lineWidthAndGap);
            mPaint.setColor(i == mRealPage ? getSelectedColor() : getUnselectedColor());
            canvas.drawLine(dx1, verticalOffset, dx1 + lineWidth, verticalOffset, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = getPaddingLeft() + getPaddingRight() + (mRealCount * getLineWidth())
                + (Math.max(mRealCount - 1, 0) * getGapWidth());
        float height = getStrokeWidth() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measure(widthMeasureSpec, width), measure(heightMeasureSpec, height));
    }

    private static int measure(int measureSpec, float wanted) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        int result = (int) Math.ceil(wanted);
        return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
    }
}

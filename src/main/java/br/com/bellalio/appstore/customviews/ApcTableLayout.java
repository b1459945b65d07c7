package br.com.bellalio.appstore.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

/**
 * TableLayout that reads LinearLayout's divider attributes and draws horizontal dividers itself.
 * It reserves room for them through child top and bottom margins.
 */
public class ApcTableLayout extends TableLayout {

	public static final int SHOW_DIVIDER_NONE = 0x00000000;

	public static final int SHOW_DIVIDER_BEGINNING = 0x00000001;

	public static final int SHOW_DIVIDER_MIDDLE = 0x00000002;

	public static final int SHOW_DIVIDER_END = 0x00000004;

	/**
	 * The order must match the indices 0, 1 and 2 declared below.
	 */
	private static final int[] R_styleable_LinearLayout = new int[] {
			android.R.attr.divider, android.R.attr.showDividers,
			android.R.attr.dividerPadding };

	private static final int LinearLayout_divider = 0;

	private static final int LinearLayout_showDividers = 1;

	private static final int LinearLayout_dividerPadding = 2;

	private Drawable mDivider;
	private int mDividerHeight;
	private int mDividerWidth;
	private int mShowDividers;
	private int mDividerPadding;

	public ApcTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R_styleable_LinearLayout);
		// setWillNotDraw(false) happens only when a drawable is given, so onDraw, and with it the
		// dividers, runs only in that case.
		setDividerDrawable(a.getDrawable(LinearLayout_divider));

		// Without showDividers in XML, no dividers are shown.
		mShowDividers = a.getInt(LinearLayout_showDividers, SHOW_DIVIDER_NONE);
		mDividerPadding = a.getDimensionPixelSize(
				LinearLayout_dividerPadding, 0);

		a.recycle();

	}

	/**
	 * Returns which dividers will be shown.
	 * 
	 * @see #setShowDividers(int)
	 * @see #SHOW_DIVIDER_NONE
	 * @see #SHOW_DIVIDER_BEGINNING
	 * @see #SHOW_DIVIDER_MIDDLE
	 * @see #SHOW_DIVIDER_END
	 * 
	 */
	@Override
	public int getShowDividers() {
		return mShowDividers;
	}

	/**
	 * Set how dividers should be shown between items in this layout
	 * 
	 * @param showDividers
	 *            One or more of {@link #SHOW_DIVIDER_BEGINNING},
	 *            {@link #SHOW_DIVIDER_MIDDLE}, or {@link #SHOW_DIVIDER_END},
	 *            or {@link #SHOW_DIVIDER_NONE} to show no dividers.
	 * 
	 * @see #getShowDividers()
	 */
	@Override
	public void setShowDividers(int showDividers) {
		// Layout and redraw are requested only when the value actually changes.
		if (showDividers != mShowDividers) {
			requestLayout();
			invalidate();
		}
		mShowDividers = showDividers;
	}

	/**
	 * Set a drawable to be used as a divider between items.
	 * 
	 * @param divider
	 *            {@link Drawable} that will divide each item.
	 * 
	 * @see #setShowDividers(int)
	 */
	@Override
	public void setDividerDrawable(Drawable divider) {
		if (divider == mDivider) {
			return;
		}
		mDivider = divider;
		if (divider != null) {
			mDividerWidth = divider.getIntrinsicWidth();
			mDividerHeight = divider.getIntrinsicHeight();
		} else {
			mDividerWidth = 0;
			mDividerHeight = 0;
		}
		setWillNotDraw(divider == null);
		requestLayout();
	}

	/**
	 * Get a padding in pixels that will be applied to the divider.
	 * 
	 * @see #setDividerPadding(int)
	 */
	@Override
	public int getDividerPadding() {
		return mDividerPadding;
	}

	/**
	 * Set padding for the divider
	 * 
	 * @param padding
	 *            Padding value in pixels that will be applied to each divider
	 *            before and after.
	 * @see #getDividerPadding()
	 * @see #setDividerDrawable(Drawable)
	 */
	@Override
	public void setDividerPadding(int padding) {
		// No relayout is requested, so the change takes effect on the next layout pass.
		mDividerPadding = padding;
	}

	/**
	 * This overwrites any XML margin for children that get a divider. For example, with BEGINNING
	 * and a 2px divider, the first child's topMargin becomes 2.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthSpec,
			int widthUsed, int parentHeightSpec, int heightUsed) {
		final int index = indexOfChild(child);

		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		if (hasDividerBeforeChildAt(index)) {
			lp.topMargin = mDividerHeight;

		}

		int count = getChildCount();
		// Index count means the end divider. Its space goes to the last child's bottom margin.
		if (index == count - 1) {
			boolean flag = hasDividerBeforeChildAt(count);
			if (flag) {
				lp.bottomMargin = mDividerHeight;
			}
		}

		super.measureChildWithMargins(child, parentWidthSpec, widthUsed,
				parentHeightSpec, heightUsed);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDivider != null) {
			drawDividersVertical(canvas);
		}
		super.onDraw(canvas);
	}

	void drawDividersVertical(Canvas canvas) {
		final int count = getChildCount();
		View child;
		LayoutParams lp;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				if (hasDividerBeforeChildAt(i)) {
					lp = (LayoutParams) child.getLayoutParams();
					// The divider fills the margin reserved directly above the child.
					final int top = child.getTop() - lp.topMargin;
					drawHorizontalDivider(canvas, top);
				}
			}
		}
		// With no children, index 0 hits the first branch, so BEGINNING rather than END decides.
		// The divider then sits just above the bottom padding.
		if (hasDividerBeforeChildAt(count)) {
			child = getChildAt(count - 1);
			int bottom = 0;
			if (child == null) {
				bottom = getHeight() - getPaddingBottom() - mDividerHeight;
			} else {
				bottom = child.getBottom();
			}
			drawHorizontalDivider(canvas, bottom);
		}
	}

	void drawHorizontalDivider(Canvas canvas, int top) {
		// The divider spans the content width, inset by dividerPadding on both sides, and is as
		// tall as its intrinsic height.
		mDivider.setBounds(getPaddingLeft() + mDividerPadding, top,
				getWidth() - getPaddingRight() - mDividerPadding, top
						+ mDividerHeight);
		mDivider.draw(canvas);
	}

	/**
	 * Flags are tested bitwise, so they combine, for example 3 = beginning plus middle. A middle
	 * divider appears only if some earlier child is not GONE.
	 */
	@Override
	protected boolean hasDividerBeforeChildAt(int childIndex) {
		boolean hasDivider = false;
		if (childIndex == 0) {
			hasDivider = (mShowDividers & SHOW_DIVIDER_BEGINNING) != 0;
		} else if (childIndex == getChildCount()) {
			hasDivider = (mShowDividers & SHOW_DIVIDER_END) != 0;
		} else if ((mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
			boolean hasVisibleViewBefore = false;
			for (int i = childIndex - 1; i >= 0; i--) {
				if (getChildAt(i).getVisibility() != GONE) {
					hasVisibleViewBefore = true;
					break;
				}
			}
			hasDivider = hasVisibleViewBefore;
		}
		return hasDivider;

	}

}

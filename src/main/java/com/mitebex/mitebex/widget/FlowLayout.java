/*
 * Lays out children left to right in rows, wrapping when the next child plus its margins would
 * pass the content width. onMeasure sizes each child from its FlowLayoutParams and adds up the row
 * heights and the widest row. onLayout repeats the same wrap test on the measured sizes and fills
 * three parallel lists with each row's views, height and left x. It then places each row using the
 * container gravity, and places each child using its own vertical gravity within its row.
 */
package com.mitebex.mitebex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mitebex.mitebex.res.Styleable;

import java.util.ArrayList;
import java.util.List;

@TargetApi(14)
public class FlowLayout extends ViewGroup {

	private int gravity = Gravity.TOP | (supportsRtl() ? Gravity.START : Gravity.LEFT);

	/**
	 * Index i of each list describes row i: its views, its height (the tallest child plus vertical
	 * margins) and its left x. All three are cleared at the start of every onLayout.
	 */
	private final List<List<View>> lineViews = new ArrayList<List<View>>();
	private final List<Integer> lineHeights = new ArrayList<Integer>();
	private final List<Integer> lineLefts = new ArrayList<Integer>();

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// These params are used for children added without their own: the width fills the content
		// width, and the height is stretched to the row height in onLayout.
		return new FlowLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new FlowLayoutParams(p);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Index 0 is read as the container gravity; only a positive value is applied, so an absent
		// attribute (-1) or 0 keeps the default.
		final TypedArray attr = context.obtainStyledAttributes(attrs, Styleable.FlowLayout, defStyle, 0);
		try {
			int gravity = attr.getInt(0, -1);
			if (gravity > 0) {
				setGravity(gravity);
			}
		} finally {
			attr.recycle();
		}
	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// This is the wrap limit: the spec width minus horizontal padding. The height is not
		// reduced by padding, so AT_MOST children are offered the full spec height.
		final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int lineWidth = 0;
		int lineHeight = 0;
		int totalWidth = 0;
		int totalHeight = getPaddingTop() + getPaddingBottom();
		boolean lastLine = false;

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			lastLine = i == childCount - 1;

			// A gone child takes no space, but when it is the last child the open row must be
			// flushed here, because the flush at the end of the loop is skipped.
			if (child.getVisibility() == View.GONE) {
				if (lastLine) {
					totalWidth = Math.max(totalWidth, lineWidth);
					totalHeight += lineHeight;
				}
				continue;
			}

			measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, totalHeight);

			// apply LayoutParams.
			final FlowLayoutParams p = (FlowLayoutParams) child.getLayoutParams();
			final int childWidth;
			final int childWidthMode;
			if (p.width == LayoutParams.MATCH_PARENT) {
				childWidthMode = MeasureSpec.EXACTLY;
				childWidth = width - (p.leftMargin + p.rightMargin);
			} else if (p.width >= 0) {
				childWidthMode = MeasureSpec.EXACTLY;
				childWidth = p.width;
			} else {
				childWidthMode = MeasureSpec.AT_MOST;
				childWidth = width;
			}

			final int childHeight;
			final int childHeightMode;
			if (p.height >= 0) {
				childHeightMode = MeasureSpec.EXACTLY;
				childHeight = p.height;
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightMode = MeasureSpec.UNSPECIFIED;
				childHeight = 0;
			} else {
				childHeightMode = MeasureSpec.AT_MOST;
				childHeight = height;
			}

			child.measure(MeasureSpec.makeMeasureSpec(childWidth, childWidthMode),
					MeasureSpec.makeMeasureSpec(childHeight, childHeightMode));

			final int measuredChildWidth = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			// Worked example: with a content width of 300 and children 120 wide without margins,
			// the row width goes 120, then 240, then 360 > 300. So the third child opens a new row
			// with lineWidth 120, and 240 goes into totalWidth.
			if (lineWidth + measuredChildWidth > width) {
				totalWidth = Math.max(totalWidth, lineWidth);
				totalHeight += lineHeight;
				lineHeight = child.getMeasuredHeight() + p.topMargin + p.bottomMargin;
				lineWidth = measuredChildWidth;
			} else {
				// increase line width and height
				lineWidth += measuredChildWidth;
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + p.topMargin + p.bottomMargin);
			}

			if (lastLine) {
				totalWidth = Math.max(totalWidth, lineWidth);
				totalHeight += lineHeight;
			}
		}

		// Non-EXACTLY widths report the widest row plus horizontal padding; totalHeight already
		// holds the vertical padding from its start value.
		setMeasuredDimension((widthMode != MeasureSpec.EXACTLY) ? (totalWidth + getPaddingLeft() + getPaddingRight())
				: MeasureSpec.getSize(widthMeasureSpec), (heightMode != MeasureSpec.EXACTLY) ? totalHeight : height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// reset line state.
		lineViews.clear();
		lineHeights.clear();
		lineLefts.clear();

		// Content width, the wrap limit onMeasure used.
		final int width = getWidth() - getPaddingLeft() - getPaddingRight();
		final int height = getHeight();

		int lineHeight = 0;
		int lineWidth = 0;
		int offset = getPaddingTop();
		List<View> lineViews = new ArrayList<View>();

		// Row alignment is a share of each row's spare width: 0 for left, 1 for right, 0.5 for
		// center. START and END mask down to LEFT and RIGHT here.
		float horizontalGravityFactor;
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			horizontalGravityFactor = 0;
			break;
		case Gravity.RIGHT:
			horizontalGravityFactor = 1;
			break;
		case Gravity.CENTER_HORIZONTAL:
			horizontalGravityFactor = .5f;
			break;
		default:
			horizontalGravityFactor = 0;
			break;
		}

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			final FlowLayoutParams p = (FlowLayoutParams) child.getLayoutParams();
			final int childWidth = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			final int childHeight = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			// This is the same wrap test as onMeasure. A child wider than the content width gets a
			// row to itself; if it is the first child, an empty zero-height row is recorded before
			// it.
			if (lineWidth + childWidth > width) {
				lineHeights.add(lineHeight);
				this.lineViews.add(lineViews);
				// A row's left x is the padding plus the spare width times the factor; e.g. width
				// 300, row 240, centered gives 30 + paddingLeft.
				lineLefts.add((int) ((width - lineWidth) * horizontalGravityFactor) + getPaddingLeft());
				offset += lineHeight;
				lineHeight = 0;
				lineWidth = 0;
				lineViews = new ArrayList<View>();
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineViews.add(child);
		}

		// add line height & views
		lineHeights.add(lineHeight);
		this.lineViews.add(lineViews);
		lineLefts.add((int) (horizontalGravityFactor * (width - lineWidth)) + getPaddingLeft());
		offset += lineHeight;

		final int verticalGravityMargin;

		// offset now equals paddingTop plus all row heights. E.g. height 500, paddingTop 10 and
		// rows totalling 200 give 210, so BOTTOM shifts every row down 290 and CENTER_VERTICAL
		// shifts them 145.
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			verticalGravityMargin = 0;
			break;
		case Gravity.BOTTOM:
			verticalGravityMargin = height - offset;
			break;
		case Gravity.CENTER_VERTICAL:
			verticalGravityMargin = (height - offset) / 2;
			break;
		default:
			verticalGravityMargin = 0;
		}

		final int lineCount = this.lineViews.size();
		offset = getPaddingTop();

		for (int i = 0; i < lineCount; i++) {
			lineHeight = lineHeights.get(i);

			final List<View> lineView = this.lineViews.get(i);
			int lineOffset = lineLefts.get(i);
			final int lineViewCount = lineView.size();

			for (int j = 0; j < lineViewCount; j++) {

				final View child = lineView.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				final FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();

				// ensure the height.
				if (lp.height == LayoutParams.MATCH_PARENT) {
					final int childWidthSpec;
					if (lp.width == LayoutParams.MATCH_PARENT) {
						childWidthSpec = MeasureSpec.makeMeasureSpec(width - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
					} else {
						if (lp.width >= 0) {
							childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
						} else {
							childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
						}
					}
					child.measure(childWidthSpec,
							MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
				}

				// layout children in same line horizontal
				int childW = child.getMeasuredWidth();
				int childH = child.getMeasuredHeight();
				int verticalOffset = 0;
				// The switch compares the whole gravity value, so only exactly CENTER,
				// CENTER_VERTICAL or BOTTOM move the child; a combination such as BOTTOM|RIGHT
				// stays at the top.
				if (Gravity.isVertical(lp.gravity)) {
					switch (lp.gravity) {
					case Gravity.CENTER:
					case Gravity.CENTER_VERTICAL:
						verticalOffset = (lineHeight - childH - lp.topMargin - lp.bottomMargin) / 2;
						break;
					case Gravity.BOTTOM:
						verticalOffset = (lineHeight - childH - lp.topMargin - lp.bottomMargin);
						break;
					default:
						verticalOffset = 0;
						break;
					}
				}

				child.layout(lineOffset + lp.leftMargin, offset + lp.topMargin + verticalOffset + verticalGravityMargin, lineOffset
						+ childW + lp.leftMargin, offset + verticalOffset + childH + lp.topMargin + verticalGravityMargin);

				lineOffset += childW + lp.leftMargin + lp.rightMargin;

			}

			offset += lineHeight;
		}
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Rejecting other types makes ViewGroup convert them through
		// generateLayoutParams(LayoutParams) when a child is added; the FlowLayoutParams casts in
		// onMeasure and onLayout depend on that.
		return super.checkLayoutParams(p) && (p instanceof FlowLayoutParams);
	}

	@TargetApi(14)
	public void setGravity(int gravity) {
		// Missing horizontal bits are filled with START (or LEFT before API 14), and missing
		// vertical bits with TOP, before the value is stored.
		if (this.gravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= supportsRtl() ? Gravity.START : Gravity.LEFT;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}
			this.gravity = gravity;
			requestLayout();
		}
	}

	public int getGravity() {
		return gravity;
	}

	private static boolean supportsRtl() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static final class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * This is the child's vertical gravity within its row, read from index 0 of
		 * Styleable.FlowLayout_Layout. With the default -1, the child sits at the top of its row.
		 */
		public int gravity = -1;

		public FlowLayoutParams(int width, int height) {
			super(width, height);
		}

		public FlowLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);

			final TypedArray attr = context.obtainStyledAttributes(attrs, Styleable.FlowLayout_Layout);
			try {
				gravity = attr.getInt(0, -1);
			} finally {
				attr.recycle();
			}
		}

		public FlowLayoutParams(LayoutParams p) {
			super(p);
		}
	}

}

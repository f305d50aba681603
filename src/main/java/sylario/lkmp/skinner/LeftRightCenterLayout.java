/*
 * Replaces only FrameLayout's layout pass: children keep FrameLayout measurement, and onLayout
 * places those not GONE in index order. The first starts at the left padding and the last ends at
 * the right padding edge, with equal gaps between them. Every child is top-aligned to the top
 * padding, so child gravity and margins are not applied.
 */
package sylario.lkmp.skinner;

import skin.view.attr.AttributeValue;

import kotlin.collections.IntIterator;

import app.welritia.util.LkmpUtils;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Spreads the visible children across the width; a single child is centered
public final class LeftRightCenterLayout extends FrameLayout {

	public LeftRightCenterLayout(Context context) {
		this(context, null, 0);
	}

	public LeftRightCenterLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LeftRightCenterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LeftRightCenterLayout(Context context, Map<String, AttributeValue> a) {
		this(context, null, 0);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Gathers every child by index before filtering out GONE views below.
		Iterable indices = LkmpUtils.rangeUntil(0, getChildCount());
		List<View> allChildren = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
		Iterator iterator = indices.iterator();
		while (iterator.hasNext()) {
			allChildren.add(getChildAt(((IntIterator) iterator).nextInt()));
		}

      // visible items
		List<View> children = new ArrayList<>();
		for (var v : allChildren) {
			if (v.getVisibility() != View.GONE) {
				children.add(v);
			}
		}

		if (children.isEmpty()) return;

		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();


      int totalWid = 0;

		for (var v : children) {
         totalWid += v.getMeasuredWidth();
      }

		float space = 0f;
      if (children.size() > 1) {
         // Available 300 and widths 50, 50, 50 give a space of 75 and lefts 0, 125, 250. A total
         // wider than the space makes the gap negative, so children overlap.
         space = (availableWidth - totalWid) / (float)(children.size() - 1);
      }

      float start = getPaddingLeft();
      if (children.size() == 1) {
         // A single child of width 50 in 300 starts (300-50)/2 = 125 past the padding.
         start += (availableWidth - totalWid) / 2f;
      }

		for (var v : children) {
         // Rounding the running float position keeps the fractional gaps from adding up truncation
         // error across children.
         int left1 = (int) (float) Math.rint(start);
         int top1 = getPaddingTop();
         int right1 = left1 + v.getMeasuredWidth();
         int bottom1 = getPaddingTop() + v.getMeasuredHeight();
         v.layout(left1, top1, right1, bottom1);
         start += v.getMeasuredWidth() + space;
      }


	}


}

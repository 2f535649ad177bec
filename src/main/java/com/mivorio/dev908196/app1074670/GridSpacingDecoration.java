/*
 * An item decoration that gives every grid cell the same inset on all four sides.
 */
package com.mivorio.dev908196.app1074670;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells evenly: half the gap on each side of a cell makes the whole gap
 * between two cells.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float dp)
	{
		// Converts dp to pixels for the screen density, truncates to int, then halves with integer
		// division: 9 dp at density 1.0 gives 9 px, a half of 4 and an 8 px gap.
		halfSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		// Every side of every cell gets the same value, so the grid's outer edge gets only half a
		// gap.
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}

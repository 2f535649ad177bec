/*
 * A ViewPager subclass with only the inflation constructor, so a layout file can declare it by
 * class name.
 */
package com.mivorio.dev908196.app1074670;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, as named by the photo_main layout.
 */
public final class PhotoViewPager extends ViewPager
{
	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

/*
 * Abstract base that each screen fills in with its layout, titles, class list, and its ad and
 * rating switches. onCreate applies the manifest theme before super.onCreate and then calls
 * setLayout. initToolbar and initActivity need the views that setLayout inflated. Ads load on
 * every resume for screens that support them, and Up always restarts the first class in
 * getClassNames.
 */
package com.mivorio.dev908196.app1074670;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, layout, toolbar with Up navigation, rating prompt and ads.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Decides whether the rating prompt is shown. The mode "none" switches it off.
	 */
	public static final class RatingHelper
	{
		/**
		 * Any mode other than exactly "none", null included, shows the prompt; the context is not
		 * used.
		 */
		public final boolean shouldShow(Context context, String mode)
		{
			return !"none".equals(mode);
		}
	}

	protected abstract boolean isAdSupported();
	/**
	 * Fully qualified class names of the app's screens; element 0 is treated as the top screen for
	 * Up navigation.
	 */
	public abstract String[] getClassNames();
	protected abstract String getTitleText();
	protected abstract String getActivityTitle();
	protected abstract boolean shouldShowRatingPrompt();
	protected abstract void setLayout();

	/**
	 * The theme the manifest gives this activity (or the application's theme).
	 */
	protected int getThemeStyle()
	{
		try
		{
			// Flag 0 asks for no extra metadata; getThemeResource returns the application theme
			// when the activity sets none.
			return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return getApplicationInfo().theme;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate so the first views are inflated with it.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		setLayout();
	}

	protected void initToolbar()
	{
		// Needs setLayout to have inflated a Toolbar with id toolbar before this runs.
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getActivityTitle());
		actionBar.setSubtitle(getTitleText());
		// The first class of activity_000_classes is the top of the app, so it has no Up arrow.
		actionBar.setDisplayHomeAsUpEnabled(!getClass().getName().equals(getClassNames()[0]));
	}

	protected void initActivity()
	{
		initToolbar();
		if (shouldShowRatingPrompt())
		{
			// Cancel closes the dialog with no action; OK opens the store listing for this package
			// through the market scheme.
			new AlertDialog.Builder(this).setMessage(R.string.rating_prompt).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public final void onClick(DialogInterface dialog, int which)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				}
			}).setNegativeButton(android.R.string.cancel, null).create().show();
		}
	}

	public void loadAds()
	{
		// Only the interstitial is requested here; AdHelper skips the load while one is loaded or
		// loading, so calling this on every resume is cheap.
		AdHelper.loadInterstitial(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (isAdSupported())
		{
			loadAds();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// The intent names the top class by string, and CLEAR_TOP returns to an existing
			// instance in the task, finishing the screens above it, instead of stacking a new
			// copy.
			Intent intent = new Intent().setClassName(this, getClassNames()[0]);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

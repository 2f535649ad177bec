/*
 * Stand-in for an ad network's interstitial: no ad service is reached here. An ad is loaded at
 * once and shows as a plain dialog with the word "Ad" and a Close button.
 */
package adstub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class InterstitialAd
{
	public interface Listener
	{
		void onClosed();
		void onCancelled();
		void onDismissed();
	}

	private boolean loaded;

	public void load()
	{
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public boolean isLoading()
	{
		return false;
	}

	/**
	 * Shows the loaded ad, which is used up: Close completes it, Back cancels it, and either
	 * dismisses it.
	 */
	public void show(Activity activity, final Listener listener)
	{
		loaded = false;
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				listener.onClosed();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				listener.onCancelled();
			}
		}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				listener.onDismissed();
			}
		});
		dialog.show();
	}
}

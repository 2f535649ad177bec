/*
 * Stand-in for an ad network's banner: no ad service is reached here. It is a plain bar with the
 * word "Ad", so the screen shows where the banner goes.
 */
package adstub;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class BannerAd extends TextView
{
	public BannerAd(Context context)
	{
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFC107);
		setMinHeight((int)(50 * context.getResources().getDisplayMetrics().density));
	}
}

/*
 * Builds one viewer page from its arguments bundle: the title and caption text, the caption
 * visibility, and the photo loaded through ImageLoader. All page state lives in the arguments, so
 * the fragment manager can rebuild the page with the no-argument constructor. Only the ImageLoader
 * reference is handed over directly, and it is looked up again when it is missing.
 * setCaptionVisible writes the bundle first and updates the view only if one exists, so a page
 * built later picks up the change.
 */
package com.mivorio.dev908196.app1074670;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. The caption state is kept in the
 * arguments, so a page rebuilt by the pager or after a recreation shows it as last set.
 */
public final class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	/**
	 * Not saved across recreation; onCreateView fetches the process-wide instance when this is
	 * null.
	 */
	private ImageLoader imageLoader;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageLoader imageLoader)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// attachToRoot is false because the pager adds the page to its container itself.
		View page = inflater.inflate(R.layout.photo_page, container, false);
		((TextView)page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView)page.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		// No fade on creation, so a rebuilt page appears in its stored state at once.
		showCaption(page, args.getBoolean(ARG_CAPTION_VISIBLE), false);

		ImageView photo = (ImageView)page.findViewById(R.id.photo);
		String path = args.getString(ARG_PATH);
		// A page restored by the fragment manager was not handed a loader.
		if (imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance(getActivity());
		}
		// The tag is set before loadImage so the task can match it in onPostExecute, however soon
		// decoding ends.
		photo.setTag(path);
		BitmapDrawable drawable = imageLoader.loadImage(path, new ImageLoadTask(photo, path));
		// On a cache hit no task was started, so the image is set here and the tag is cleared to
		// match.
		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
		// The activity builds the long-press menu for the photo.
		getActivity().registerForContextMenu(photo);
		return page;
	}

	/**
	 * Shows or hides the title and caption; they fade when the user changed the preference.
	 */
	public void setCaptionVisible(boolean visible, boolean userPrefChanged)
	{
		// Written even when there is no view, so a page built later uses the new state, as
		// captionsToggleAndSurviveRecreation checks after a swipe.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		// getView is null before onCreateView and after the view is destroyed.
		if (getView() != null)
		{
			showCaption(getView(), visible, userPrefChanged);
		}
	}

	private void showCaption(View page, boolean visible, boolean fade)
	{
		for (int id : new int[] { R.id.title, R.id.caption })
		{
			View view = page.findViewById(id);
			if (fade)
			{
				// A view with a running animation is still drawn by its parent, so fade_out plays
				// even though the view turns INVISIBLE right after.
				view.startAnimation(AnimationUtils.loadAnimation(page.getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
			}
			// INVISIBLE, not GONE, keeps the views' layout space, so the other views keep their
			// places when captions toggle.
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}

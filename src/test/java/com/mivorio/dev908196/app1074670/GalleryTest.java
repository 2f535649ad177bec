/*
 * Robolectric tests that start the index through the package's launch intent and the viewer with
 * an index_position extra. They check toolbars, thumbnails, taps, paging, captions, Up navigation,
 * the rating switch and the Glide module. AsyncTasks run inline, so images decode during the call
 * that starts them, and only main-looper work needs idling. startIndex, startViewer and page are
 * shared with AdsTest and WallpaperShareTest.
 */
package com.mivorio.dev908196.app1074670;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * The photo index and the viewer, started as the launcher starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Cleared so an interstitial helper left by an earlier test, with its stored timing and
		// activity, cannot hold launches here.
		AdHelper.s_InterstitialHelper = null;
		// The inline executor runs ImageLoadTask's background step on the calling thread; its
		// result is still delivered through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	static Gallery228177 startIndex()
	{
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mivorio.dev908196.app1074670");
		// Confirms the manifest's launcher entry points to the index.
		assertEquals(Gallery228177.class.getName(), launch.getComponent().getClassName());
		// setup drives create, start, post-create, resume and visible; the idle then runs posted
		// work such as image results.
		Gallery228177 index = Robolectric.buildActivity(Gallery228177.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return index;
	}

	static ActivityController<Gallery228177_Content> startViewer(int position)
	{
		// index_position picks the photo the viewer opens at.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery228177_Content.class).putExtra("index_position", position);
		return Robolectric.buildActivity(Gallery228177_Content.class, intent).setup();
	}

	static View page(Gallery228177_Content viewer)
	{
		// Goes through pagerAdapter.fragments for the current item, so it works only for a page
		// the adapter still holds.
		return viewer.pagerAdapter.fragments.get(viewer.pager.getCurrentItem()).get().getView();
	}

	@Test
	public void launcherOpensIndexWithToolbarAndThumbnails()
	{
		Gallery228177 index = startIndex();
		ActionBar bar = index.getSupportActionBar();
		assertEquals("Doll Cute Wallpaper", bar.getTitle());
		assertEquals("Photo Index", bar.getSubtitle());
		// The index is element 0 of the class list, so no Up arrow is shown.
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		RecyclerView recycler = (RecyclerView)index.findViewById(R.id.recycler);
		// All four photos are laid out as children of the grid.
		assertEquals(4, recycler.getChildCount());
		for (int i = 0; i < 4; i++)
		{
			ImageView thumbnail = (ImageView)recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertNotNull(thumbnail.getDrawable());
			// A null tag shows that each thumbnail's load finished and was applied.
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void imageLoadTaskCachesAndSetsOnlyAViewStillWaitingForThatPath()
	{
		String path = "Gallery228177/gallery_1074670_908196_228177/photo_4.jpg";
		ImageLoader loader = ImageLoader.getInstance(app);
		// Removing the entry forces a miss even if an earlier test cached this photo, since the
		// loader is a static singleton.
		loader.cache.remove(path);
		ImageView moved = new ImageView(app);
		// The tag names another path, as a recycled view's would.
		moved.setTag("another path");
		// A miss returns null and runs the task inline.
		assertNull(loader.loadImage(path, new ImageLoadTask(moved, path)));
		shadowOf(Looper.getMainLooper()).idle();
		// The decoded image reaches the cache but not the view waiting for another path.
		assertNull(moved.getDrawable());
		// A hit returns at once and never touches the null task.
		assertNotNull(loader.loadImage(path, null));
	}

	@Test
	public void tapOpensViewerAtThatPhoto()
	{
		Gallery228177 index = startIndex();
		((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(1).performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(Gallery228177_Content.class.getName(), started.getComponent().getClassName());
		// The tapped position travels as the index_position extra.
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void viewerOpensAtPhotoWithTitleAndCaptionAndSwipes()
	{
		Gallery228177_Content viewer = startViewer(2).get();
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals("Photo", viewer.getSupportActionBar().getSubtitle());
		assertEquals("Blue Doll", ((TextView)page(viewer).findViewById(R.id.title)).getText().toString());
		assertEquals("A doll under a blue sky", ((TextView)page(viewer).findViewById(R.id.caption)).getText().toString());
		assertNotNull(((ImageView)page(viewer).findViewById(R.id.photo)).getDrawable());
		// Moving to page 3 builds its fragment; the idle runs the pager's posted work.
		viewer.pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Purple Doll", ((TextView)page(viewer).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void captionsToggleAndSurviveRecreation()
	{
		ActivityController<Gallery228177_Content> controller = startViewer(1);
		// clickMenuItem returns true when the activity handles the item.
		assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
		assertEquals(View.INVISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());
		assertEquals(View.INVISIBLE, page(controller.get()).findViewById(R.id.title).getVisibility());
		// A page that was not alive at the toggle is built with the captions hidden too.
		controller.get().pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());

		// Recreation rebuilds the pages from their saved arguments, without the ImageLoader handed
		// over at creation.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());
		// A second toggle shows the captions again, so the toggle read the restored hidden state.
		shadowOf(controller.get()).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption).getVisibility());
	}

	@Test
	public void upFromViewerReturnsToIndex()
	{
		Gallery228177_Content viewer = startViewer(0).get();
		// The viewer is not element 0 of the class list, so Up is enabled.
		assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Gallery228177.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP makes Up return to the existing index rather than stack a new one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void ratingPromptIsOffForModeNone()
	{
		assertFalse(new MivorioActivity.RatingHelper().shouldShow(app, "none"));
		// Any mode other than "none" shows the prompt.
		assertTrue(new MivorioActivity.RatingHelper().shouldShow(app, "always"));
	}

	@Test
	public void glideFindsAndAppliesGlideConfiguration()
	{
		// ManifestParser reads GlideModule entries from the manifest meta-data; exactly one is
		// expected.
		List<GlideModule> modules = new ManifestParser(app).parse();
		assertEquals(1, modules.size());
		final DecodeFormat[] format = new DecodeFormat[1];
		// The anonymous builder records the decode format the module sets, then passes it on
		// unchanged.
		modules.get(0).applyOptions(app, new GlideBuilder(app)
		{
			@Override
			public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat)
			{
				format[0] = decodeFormat;
				return super.setDecodeFormat(decodeFormat);
			}
		});
		// The module must ask for ARGB_8888 decoding.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
	}
}

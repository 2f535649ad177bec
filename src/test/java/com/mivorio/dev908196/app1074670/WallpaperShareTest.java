/*
 * Robolectric tests for set as wallpaper and share, reached through long-press menus on index
 * thumbnails and viewer photos and through the viewer's option menu. A wallpaper action exports
 * the asset to the public Pictures folder and hands a media uri to an ACTION_ATTACH_DATA chooser.
 * The index shares the asset itself through FileAssetProvider. The viewer shares a copy through a
 * different provider authority. Byte-for-byte comparisons with the assets prove which photo went
 * out.
 */
package com.mivorio.dev908196.app1074670;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Set as wallpaper and share, from the index's long-press menu and the viewer's menus.
 * The wallpaper tests run at sdk 28, the SDK the app targets: sdk 35's media provider refuses the
 * _data insert that the legacy export makes.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest
{
	/**
	 * Asset folder that holds photo_1.jpg to photo_4.jpg, in grid order.
	 */
	private static final String PHOTOS = "Gallery228177/gallery_1074670_908196_228177/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Cleared so no interstitial left by another test holds the launches checked here.
		AdHelper.s_InterstitialHelper = null;
	}

	/** Long-presses a thumbnail of the index and picks the menu entry at that row. */
	private static void longPress(Gallery228177 index, int position, int entry)
	{
		// Entry 0 of the menu is set as wallpaper and entry 1 is share, as the tests below use
		// them.
		pick(((RecyclerView)index.findViewById(R.id.recycler)).getChildAt(position), entry);
	}

	private static void pick(View view, int entry)
	{
		view.performLongClick();
		// The long-press menu is read as the latest platform AlertDialog's list.
		ListView list = ((android.app.AlertDialog)ShadowDialog.getLatestDialog()).getListView();
		// The arguments are the row view, its position and an id, which is given the position too.
		list.performItemClick(list.getChildAt(entry), entry, entry);
		// Idling lets work posted by the pick run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private byte[] read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream; each chunk of up to 4096 bytes is copied as
		// read.
		for (int n; (n = in.read(buffer)) != -1; )
		{
			out.write(buffer, 0, n);
		}
		// Closes the stream it was given, so callers pass a fresh stream each time.
		in.close();
		return out.toByteArray();
	}

	private byte[] asset(String name) throws IOException
	{
		return read(app.getAssets().open(PHOTOS + name));
	}

	private static File exported(String name)
	{
		// Exports land in Pictures under a folder named after the app title that the index shows.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Doll Cute Wallpaper/" + name);
	}

	private static void assertAttachChooser(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns, so each check uses up one launch.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// A media authority shows the export was registered with the media provider before the
		// chooser opened.
		assertEquals("media", attach.getData().getAuthority());
	}

	@Test
	@Config(sdk = 28)
	public void setAsWallpaperFromIndexThenViewerExportsUniqueCopies() throws IOException
	{
		// Granted up front so the export runs without a permission request.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery228177 index = GalleryTest.startIndex();
		longPress(index, 0, 0);
		// The first export is named wallpaper.jpg and holds photo_1, the first thumbnail.
		assertArrayEquals(asset("photo_1.jpg"), read(new java.io.FileInputStream(exported("wallpaper.jpg"))));
		assertAttachChooser(index);

		Gallery228177_Content viewer = GalleryTest.startViewer(2).get();
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
		// The second export finds wallpaper.jpg taken and uses wallpaper1.jpg; it holds photo_3,
		// the viewer's position 2.
		assertArrayEquals(asset("photo_3.jpg"), read(new java.io.FileInputStream(exported("wallpaper1.jpg"))));
		assertAttachChooser(viewer);
	}

	@Test
	@Config(sdk = 28)
	public void permissionRationaleThenGrantResumesOnTheSamePhoto() throws IOException
	{
		// With a rationale due and no grant, the action waits for the rationale dialog instead of
		// exporting.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		Gallery228177 index = GalleryTest.startIndex();
		longPress(index, 1, 0);
		assertFalse(exported("wallpaper.jpg").exists());
		AlertDialog rationale = (AlertDialog)ShadowDialog.getLatestDialog();
		// Accepting the rationale requests the permission with request code 2.
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The grant result is delivered by hand; the export then uses photo_2, the photo
		// long-pressed at position 1, so the pending photo was kept.
		index.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(asset("photo_2.jpg"), read(new java.io.FileInputStream(exported("wallpaper.jpg"))));
		assertAttachChooser(index);
	}

	@Test
	@Config(sdk = 28)
	public void withoutAChooserTheWallpaperPickerOpens()
	{
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that nothing resolves fails; only the picker
		// action gets a ResolveInfo, so the action falls back to it.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), new ResolveInfo());
		Gallery228177 index = GalleryTest.startIndex();
		longPress(index, 0, 0);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
	}

	@Test
	public void shareFromIndexServesTheAssetThroughFileAssetProvider() throws IOException
	{
		Gallery228177 index = GalleryTest.startIndex();
		// Entry 1 on the fourth thumbnail shares photo_4.
		longPress(index, 3, 1);
		Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The index shares the asset itself under FileAssetProvider's authority, with no copy
		// made.
		assertEquals("com.mivorio.dev908196.app1074670.provider.FileAssetProvider", uri.getAuthority());
		// The type comes from FileAssetProvider.getType guessing from the .jpg name.
		assertEquals("image/jpeg", app.getContentResolver().getType(uri));
		assertArrayEquals(asset("photo_4.jpg"), read(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareFromViewerSendsAFileProviderCopy() throws IOException
	{
		Gallery228177_Content viewer = GalleryTest.startViewer(1).get();
		pick(GalleryTest.page(viewer).findViewById(R.id.photo), 1);
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The viewer shares through the plain provider authority, a different provider, and grants
		// read access on the uri.
		assertEquals("com.mivorio.dev908196.app1074670.provider", uri.getAuthority());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(asset("photo_2.jpg"), read(app.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void shareFromViewerMenuStartsNothingWhenTheCopyFails() throws IOException
	{
		Gallery228177_Content viewer = GalleryTest.startViewer(1).get();
		File files = viewer.getFilesDir();
		// Replacing the files directory with a plain file makes the share copy fail.
		assertTrue(files.delete() && files.createNewFile());
		assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
		// A failed copy starts no chooser.
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}
}

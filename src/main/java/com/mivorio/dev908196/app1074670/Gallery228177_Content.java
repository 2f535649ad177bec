/*
 * Shows a swipeable gallery of bundled asset photos, one PhotoViewerFragment per page, built from
 * three parallel string arrays of file names, titles and captions. A shared captionState flag is
 * kept across recreation and pushed to fragments as pages change or the captions menu item toggles
 * it. The wallpaper action, from the context or options menu, goes through ensureStoragePermission
 * first. setWallpaper then either streams the asset straight into WallpaperManager on old
 * platforms, or exports a copy to public Pictures, registers it with MediaStore and offers an
 * ACTION_ATTACH_DATA chooser. Sharing copies the asset into internal files and sends it through a
 * FileProvider URI.
 */
package com.mivorio.dev908196.app1074670;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery228177_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Pager adapter that creates one page fragment per entry in the photo files array. It keeps
	 * weak references to live fragments by position, so the activity can reach them without
	 * keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Entries are cleared but never removed when a page is destroyed, so get() can return a
		 * reference whose target is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm){	super(fm);}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragments.get(position); //Cleanup the reference to object
			if(ref != null) ref.clear();
		}

		@Override
		public final int getCount()
		{
			Resources r = getResources();
			// The page count is the length of the files array alone; getItem indexes titles and
			// captions by the same position, so those arrays need at least as many entries.
			return r.getStringArray(R.array.Gallery228177_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources r = getResources();
			
			if(r == null) return null;
			String[] photoFiles = r.getStringArray(R.array.Gallery228177_photo_files);
			String[] photoTitles = r.getStringArray(R.array.Gallery228177_photo_titles);
			String[] photoCaptions = r.getStringArray(R.array.Gallery228177_photo_captions);
			if(photoFiles == null || photoTitles == null || photoCaptions == null) return null;
			
			// Uses the same folder prefix as getPhotoPath; for example, a files entry "c.jpg"
			// becomes the gallery folder path followed by "c.jpg".
			String path = ("Gallery228177/gallery_1074670_908196_228177/" + photoFiles[position]);
			String title = photoTitles[position];
			String caption = photoCaptions[position];
			// captionState is read at creation time, so a fragment built after a captions toggle
			// starts with the current setting.
			return PhotoViewerFragment.newInstance(path, title, caption, captionState, imageLoader);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) 
		{
			// super returns the fragment the FragmentManager already holds for this position, or
			// builds one through getItem; refreshPhoto relies on this to fetch page fragments.
			Object item = super.instantiateItem(container, position);
			if (item != null) 
			{
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) 
				{
					ref.clear();
				}
				// Replaces any older reference, so the map holds only the newest fragment for each
				// position; the captions toggle loop in onOptionsItemSelected reads it.
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}
	
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager; 
	int pendingIndex = -1;

	/**
	 * Set to 2 in ensureStoragePermission, the code that onRequestPermissionsResult treats as the
	 * wallpaper request.
	 */
	private int permissionRequestCode;
	private boolean useIntentIndex = true;
	/**
	 * When PermissionHelper reports a restriction, the wallpaper entries are left out of both
	 * menus and setWallpaper and attachAsWallpaper return at once.
	 */
	private boolean wallpaperEnabled = !PermissionHelper.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It toasts only while wallpaperPending
	 * is set and then clears the flag, so each pending request gives at most one success toast.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		private WallpaperSetReceiver() {}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	private boolean wallpaperPending = false;
	/**
	 * Starts from the default; onCreate and onRestoreInstanceState overwrite it from the saved
	 * bundle under "CaptionState".
	 */
	private boolean captionState = captionsEnabledByDefault;	
	private ImageLoader imageLoader = null;
	private static MivorioActivity.RatingHelper ratingHelper = new MivorioActivity.RatingHelper();
	
	private Uri exportPhoto(int position, boolean isWallpaper)
	{
		String path = getPhotoPath(position);
		
		if(path == "") return null;
		Uri photoUri = Uri.parse(path);
		if(photoUri == null) return null;
		String photoFileName = photoUri.getLastPathSegment();
		// The extension keeps its leading dot, such as ".png", because uniqueFileName appends it
		// directly to the base name.
		String extension = photoFileName.substring(photoFileName.lastIndexOf("."));

		File externalFile = null;

		if(isWallpaper)
		{
			if(photoFileName == null || "".equals(photoFileName))
			{
				photoFileName = "wallpaper";
				extension = ".jpg";
			}
			else
			{
				extension = photoFileName.substring(photoFileName.lastIndexOf("."));
				photoFileName = "wallpaper";
			}
			
		}
		else
		{
			if(photoFileName == null || "".equals(photoFileName))
			{
				photoFileName = "image";
				extension = ".jpg";
			}
		}

		File exportDir;
		
		// API 8 and later ask for the public Pictures directory; older versions build the same
		// path by hand from the storage root.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Doll Cute Wallpaper");
		}
		else
		{
			exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Cute Wallpaper");
		}
	
		// The mkdirs result is not checked; if the folder cannot be made, opening the output file
		// throws an IOException that the catch below handles.
		if(!exportDir.exists()) exportDir.mkdirs();
		String url = exportDir.getAbsolutePath();
		if(url != null) 
			url = uniqueFileName(url, photoFileName, extension);
		
		Uri uri = null;
		if(url != null)
		{
			uri = Uri.parse(url);
			if(uri != null) externalFile = new File(uri.getPath());
		}

		if(externalFile != null)
		{
			try 
			{
				copyStream(getResources().getAssets().openFd(path), externalFile);
				// The scan broadcast asks the media scanner to index the new file so that other
				// apps and MediaStore can see it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} 
			catch (IOException e) 
			{
				// A failed copy is deleted, so findOrInsertMediaUri returns null and
				// attachAsWallpaper stops.
				e.printStackTrace();
				externalFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return uri;
	}
	
	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * builds a content URI from its _ID. If there is no row and the file exists, it inserts one
	 * with that path. It returns null when neither happens.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]
		{ path }, null);
        Uri insertedUri = null;
        if(cursor != null && cursor.moveToFirst()) 
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            insertedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if(file.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                insertedUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed whichever branch ran.
        if(cursor != null) cursor.close();
        return insertedUri;
	}
	
	// Appends an increasing counter to the name until no file with that name exists
	private static String uniqueFileName(String path, String filename, String extension)
	{
		String url;
		String uniqueFilename = filename + extension;
		int copy = 0;
		File testFile = new File(path, uniqueFilename);
		while(testFile.exists())
		{
			copy++;
			uniqueFilename = filename + copy + extension;
			testFile = new File(path, uniqueFilename);
		}
		url = "file://" + path + File.separator + uniqueFilename;
		return url;
	}
	
	@Override
	protected final boolean isAdSupported() {
		return true;
	}
	
	@Override
	public final void onPageSelected(int position)
	{
		// Called when switching pages
		refreshPhoto(position, captionState, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		// Called while swiping
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Called while swiping
		refreshPhoto(position, captionState, false);
		// During a swipe the next page is partly visible too, so its caption state is refreshed as
		// well.
		refreshPhoto(position + 1, captionState, false);
	}
	
	private void refreshPhoto(int position, boolean setCaptionVisible, boolean userPrefChanged)
	{
		// Out-of-range positions are ignored, such as position + 1 on the last page or -1.
		if(position < 0 || position >= pagerAdapter.getCount()) return;
		// Returns the fragment already held for this position, or has getItem create one.
		final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		if(fragment != null)
		{
			fragment.setCaptionVisible(setCaptionVisible, userPrefChanged);
		}
	}

	/**
	 * Copies an asset into a file in 8 KB chunks and rethrows any IOException, so exportPhoto can
	 * delete the partial file and toast; both streams are closed in the finally block.
	 */
	private static void copyStream(AssetFileDescriptor afd, File destFile) throws IOException 
	  {
	    InputStream is = null;
	    OutputStream os = null;
		try
	    {
	      byte[] buff = new byte[8192];
	      is = new BufferedInputStream(afd.createInputStream());
	      os = new BufferedOutputStream(new FileOutputStream(destFile));

	      int byteCount = 0;

	      while ((byteCount = is.read(buff)) != -1) 
	      {
	        os.write(buff, 0, byteCount);
	      }
	    } 
	    catch (IOException e) 
	    {
	      // copy failed
	      e.printStackTrace();
	      throw e;
	    } 
	    finally 
	    {
	      try
	      {
	        if(is != null) is.close();
	        // Closing the buffered output stream flushes its last buffered bytes, so the file is
	        // complete only after this call.
	        if(os != null) os.close();
	      } 
	      catch (IOException e) 
	      {
	        e.printStackTrace();
	        throw e;
	      }
	    }
	  }

	@Override
	protected final String getTitleText(){
		return "Photo";
	}
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery228177_activity_title);
	}
	@Override
	protected final boolean shouldShowRatingPrompt() {
		return ratingHelper.shouldShow(this, "none");
	}
	@Override
	protected final void setLayout() {
		setContentView(R.layout.photo_main);
	}
	@Override
	protected final int getThemeStyle() {
		// Swaps the two unpinned detail styles for their pinned versions; any other theme id
		// passes through unchanged.
		int themeId = super.getThemeStyle();
		switch(themeId)
		{
		default:
			break;
		case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
			themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
			break;
		case R.style.DetailOverrides_UnpinnedNoImage:
			themeId = R.style.DetailOverrides_PinnedNoImage;
			break;
		}
		return themeId;
	}
			
	@Override
	public final void loadAds() {
		super.loadAds();
		AdHelper.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public final String[] getClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = pager.getCurrentItem();
		if(position == -1) return super.onContextItemSelected(item);
		// Group ids match onCreateContextMenu, with 1 for wallpaper and 3 for share; group 2 is
		// consumed without doing anything.
		switch(item.getGroupId())
		{
		default:
			return super.onContextItemSelected(item);
		case 1:
			if(wallpaperEnabled) ensureStoragePermission();
		break;
		case 2:
			break;
		case 3:
			if(shareEnabled)
			{
				Intent intent = createShareChooser(position);
				if(intent != null)
				{
					startActivity(intent);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		initToolbar();
		// A missing key in the saved bundle falls back to true.
		captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;
		
		imageLoader = ImageLoader.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at density 2.0 this gives 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if(useIntentIndex)
		{
			Bundle extras = getIntent().getExtras();
			int startPosition = -1;
			if(extras != null) startPosition = extras.getInt("index_position", -1);
			// Opens on the page from the "index_position" extra without smooth scrolling; with no
			// extra, the pager stays on page 0.
			if(startPosition != -1) pager.setCurrentItem(startPosition, false);
		}
		AdHelper.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

	    menu.setHeaderTitle(R.string.photo_context_menu_title);

	    if(wallpaperEnabled)
	    {
	    	menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
	    }
	    if(shareEnabled)
	    {
	    	menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	    }
	}

	/**
	 * Below Gingerbread, when WallpaperHelper reports no attach-data support, the asset is
	 * streamed straight into WallpaperManager; every other case goes to attachAsWallpaper.
	 */
	private void setWallpaper(int position)
	{
		if(!wallpaperEnabled) return;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachData())
		{
			String path = getPhotoPath(position);
			
			if(path == "") return;
			
			try 
			{
				// Set before setStream so that the wallpaper-changed broadcast this triggers shows
				// the success toast.
				wallpaperPending = true;
				InputStream is = getResources().getAssets().open(path);
				WallpaperManager wpm = WallpaperManager.getInstance(this);
				wpm.setStream(is);
				is.close();
	        	return;
			} 
			catch (IOException e) 
			{
				wallpaperPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
		}
				
		attachAsWallpaper(position);
	}
	
	/**
	 * Exports the photo, gets a MediaStore content URI for it, and launches a "set as" chooser for
	 * ACTION_ATTACH_DATA with read and write grants. If no activity handles it, it opens the
	 * system wallpaper picker when one exists. Otherwise it streams the asset directly into
	 * WallpaperManager.
	 */
	private void attachAsWallpaper(int position)
	{
		if(!wallpaperEnabled) return;
		
		String path = getPhotoPath(position);
		
		if(path == "") return;
		
		Uri uri = exportPhoto(position, wallpaperEnabled);
		
        Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));
		
		if(mediaUri != null)
		{
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(mediaUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			// The grant flags let the chosen app read and write the MediaStore content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     	
	     	try
	     	{
	     		// Set before launching so that a wallpaper change made by the chosen app produces
	     		// the toast.
	     		wallpaperPending = true;
	     		startActivity(intent);
	     		return;
	     	}
	     	catch(ActivityNotFoundException ex)
	     	{
	     		if(WallpaperHelper.hasWallpaperPicker())
	     		{
	     			WallpaperHelper.openWallpaperPicker(this);
	     			return;
	     		}
	     		try
	     		{
	     			if(path == "") return;
	     			
	     			InputStream is;
	     			try 
	     			{
	     				wallpaperPending = true;
	     				is = getResources().getAssets().open(path);
	     				WallpaperManager wpm = WallpaperManager.getInstance(this);
	     					wpm.setStream(is);
	     				is.close();
	     			} 
	     			catch (IOException e) 
	     			{
	     				wallpaperPending = false;
	     				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	     				return;
	     			}

	     		}
	     		catch(NullPointerException e)
	     		{
	     			//Ignore
	     		}
	    	}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null)
		{
			// The captions item is dropped only when captions are off by default, and the
			// wallpaper item when wallpaper is disabled; share is added as an always-shown action
			// with an icon.
			if(!captionsEnabledByDefault) menu.removeItem(R.id.captions);
			if(!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
		}
		if(shareEnabled)
		{
			final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch(item.getItemId())
        {
        case R.id.set_as_wallpaper:
        	ensureStoragePermission();
    		return true;
        case R.id.captions:
        	// The toggle reaches the current page with userPrefChanged set to true, then every
        	// other live fragment through the weak references with false. Pages with no live
        	// fragment get the new value when getItem creates them.
        	captionState = !captionState;
        	final int position = pager.getCurrentItem();
        	refreshPhoto(position, captionState, true);
        	//loop through and update visibility of captions
        	for(int i = 0; i < pagerAdapter.getCount(); i++)
        	{
        		PhotoViewerFragment fragment = null;
        		WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
        		if(ref != null) fragment = (PhotoViewerFragment) ref.get();
            	if(i != position && fragment != null)
            	{
            		fragment.setCaptionVisible(captionState, false);
            	}
        	}
        	return true;
        case R.id.share:
        	Intent chooser = createShareChooser(pager.getCurrentItem());
        	if(chooser != null) startActivity(chooser);
        	return true;
        default:
        	return super.onOptionsItemSelected(item);
    	}
	}

	@Override
	public void onPause() 
	{
	    super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
	{
		// Only code 2, the wallpaper flow, is handled here; on grant it sets the current page as
		// wallpaper, and a denial does nothing.
		if(requestCode != 2)
		{
			super.onRequestPermissionsResult(requestCode, permissions, results);
		}
		else
		{
			if(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED)
			{
				setWallpaper(pager.getCurrentItem());
			}
		}
	}
	
	/**
	 * If storage write permission is already granted, it runs setWallpaper for the current page
	 * right away. Otherwise it shows a rationale dialog before requesting when the platform asks
	 * for one, or requests directly. The answer arrives in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission()
	{
		permissionRequestCode = 2;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(final DialogInterface dlg, final int choice)
					{
						// Both dialog buttons share this listener; cancel falls into the default
						// case and only closes the dialog.
						switch(choice)
						{
						default:
							break;
						case Dialog.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery228177_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							break;
						}
					}
				});
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		}
		else
		{
			setWallpaper(pager.getCurrentItem());
		}
	}
	
	private void showConfirmDialog(String message, DialogInterface.OnClickListener listener)
	{
		new android.support.v7.app.AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, listener)
		.setNegativeButton(android.R.string.cancel, listener)
		.create()
		.show();
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // A missing key falls back to true, as in onCreate.
        if(savedInstanceState != null)	captionState = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	public void onResume()
	{
		super.onResume();
	}	

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if(outState != null)
		{
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	/**
	 * Wraps the share intent in a chooser; it returns null when sharing is off or the copy failed,
	 * and callers then skip startActivity.
	 */
	private Intent createShareChooser(int position)
	{
		if(!shareEnabled) return null;
		Intent shareIntent = buildShareIntent(position);
		
		if(shareIntent != null)
		{
			Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			return chooser;
		}
		return null;
	}
	
	/**
	 * Copies the asset into the app's internal files directory under a name of current
	 * milliseconds plus the original extension, such as "<millis>.jpg". It then exposes the file
	 * through the FileProvider authority made from the package name plus ".provider". Any
	 * exception returns null.
	 */
	private Intent buildShareIntent(int position)
	{
		if(!shareEnabled) return null;
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		
	    intent.setType("image/*");
	    String path = getPhotoPath(position);
	    if(path == "") return null;
	    String extension = path.substring(path.lastIndexOf("."));
        File f = new File(getFilesDir(), System.currentTimeMillis() + extension);
	    InputStream is = null;
	    FileOutputStream fos = null;
	    try
	    {
	        is = getAssets().open(path);

	        byte[] buffer = new byte[1024];

	        fos = new FileOutputStream(f);

	        int len = 0;
	        // Copying stops when read returns 0 or -1.
	        while ((len = is.read(buffer, 0, buffer.length)) > 0) 
	        {
	            fos.write(buffer, 0, len);
	        }
	        // The streams are closed before the URI is built; the finally block closes them again
	        // on the failure path.
	        fos.close();
	        is.close();
	        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", f);
	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	        intent.putExtra(Intent.EXTRA_STREAM, uri);
	        return intent;
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	return null;
	    }
	    finally
	    {
	    	try
	    	{
	    		if(is != null) is.close();
	    		if(fos != null) fos.close();
	    	}
	    	catch(IOException e)
	    	{
	    		e.printStackTrace();
	    	}
	    }
	}
	
	private String getPhotoPath(int position)
	{
		Resources r = getResources();
		String[] photoFiles = r.getStringArray(R.array.Gallery228177_photo_files);
		// Out-of-range positions yield "", which every caller treats as having no photo.
		if(position < 0 || position >= photoFiles.length || photoFiles[position] == "") return "";
		
		return ("Gallery228177/gallery_1074670_908196_228177/" + photoFiles[position]);
	}
}

/*
 * Shows the bundled gallery photos as a grid of thumbnails and lets the user open a photo, set it
 * as wallpaper or share it. PhotoAdapter builds one square cell per entry of the thumbnail asset
 * list. A tap calls onPhotoClick, which opens the content screen at that position. A long press
 * builds a context menu whose item id is the position and whose group id is the action, and
 * onContextItemSelected dispatches on it. Setting a wallpaper may first wait for the storage
 * permission, so the position is kept in m_PendingItemPosition until onRequestPermissionsResult
 * resumes the work; m_WallpaperSetPending then tells the receiver, registered in onCreate and
 * unregistered in onDestroy, to report success.
 */
package com.mivorio.dev908196.app1074670;

import android.Manifest;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery228177 extends MivorioActivity implements PhotoClickListener
{
	
	/**
	 * Computed once when the class loads. It gates the wallpaper menu entry and both wallpaper
	 * paths, and it is passed as bAddToWallPaper, so a copy saved for setting a wallpaper gets the
	 * "wallpaper" base name.
	 */
	private final static boolean s_ShowSetAs = !PermissionHelper.isRestricted();
	private final static boolean s_ShowShare = true;

	/**
	 * Static, so one helper is shared by every instance of this screen; shouldShowRatingPrompt
	 * delegates to it.
	 */
	private static MivorioActivity.RatingHelper s_RatingHelper = new MivorioActivity.RatingHelper();
	PhotoAdapter adapter;
	
	/**
	 * Request code that the rationale dialog's OK button passes to requestPermissions; it is set
	 * to FILE_REQUEST_CODE before the permission check.
	 */
	int pendingRequestCode;
    /**
     * Keeps the chosen position across the asynchronous permission request, so the result callback
     * can finish the job for the same photo.
     */
    private int m_PendingItemPosition;
	/**
	 * -1 means not yet assigned; onCreate fills it once from AppIdProvider.
	 */
	int photoIndexId = -1;
	private int m_lastIndex = -1;
	/**
	 * Set just before a wallpaper change is started and cleared on failure or by
	 * WallpaperChangeReceiver. It stops the success toast from appearing for wallpaper changes
	 * this screen did not start.
	 */
	private boolean m_WallpaperSetPending = false;

	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	// Broadcast receiver for detecting when the wallpaper has been changed.
	private final BroadcastReceiver m_WallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Cell edge and column count are derived from the display in onCreate; m_LayoutType 1 selects
	 * the grid, and 0 or any other value selects a vertical list.
	 */
	private int m_ItemSize = 0;
	private int m_NumColumns = 0;
	private int m_LayoutType = 1;

	private final static int FILE_REQUEST_CODE = 2;

	/**
	 * Equal to FILE_REQUEST_CODE, so permission results for requests made with FILE_REQUEST_CODE
	 * are handled by the SET_STREAM_REQUEST_CODE case in onRequestPermissionsResult.
	 */
	private final static int SET_STREAM_REQUEST_CODE = 2;

	private Uri saveToGallery(int itemPosition, boolean bAddToWallPaper)
	{
		String assetFile = getPhotoPath(itemPosition);
		if (assetFile == "")
		{
			return null;
		}
		final Uri assetUri = Uri.parse(assetFile);
		if (assetUri == null)
		{
			return null;
		}

		String fileName = assetUri.getLastPathSegment();
		// The extension keeps its dot, so "pic.png" gives ".png".
		String fileExt = fileName.substring(fileName.lastIndexOf("."));
		// In wallpaper mode only the base name changes: "pic.png" is saved as "wallpaper.png", or
		// as "wallpaper1.png" and so on if that name is already taken.
		if (bAddToWallPaper)
		{
			if (null == fileName || "".equals(fileName))
			{
				fileName = "wallpaper";
				fileExt = ".jpg";
			}
			else
			{
				fileExt = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		}
		else
		{
			if (null == fileName || "".equals(fileName))
			{
				fileName = "image";
				fileExt = ".jpg";
			}
		}

		final File path;
		// From FROYO on, the public Pictures directory comes from the platform API; older builds
		// compose the same location by hand under external storage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			//Building a new path to where files will be stored
			path = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    , File.separator + "Doll Cute Wallpaper");
		}
		else
		{
			path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Cute Wallpaper");
		}
		// The folder is created on the first save, so later saves reuse it.
		if (!path.exists())
		{
			//Making sure that the directory exists
			path.mkdirs();
		}

		final String folder_path = path.getAbsolutePath();
		Uri fileUri = null;
		String sFilePathUri = null;
		File destinationFile = null;
		if (null != folder_path)
		{
			sFilePathUri = uniqueFilePath(folder_path, fileName, fileExt);
		}
		if (null != sFilePathUri)
		{
			fileUri = Uri.parse(sFilePathUri);
			if (null != fileUri)
			{
				destinationFile = new File(fileUri.getPath());
			}
		}

		if (null != destinationFile)
		{
			try
			{
				Resources resources = this.getResources();
				final AssetManager am = resources.getAssets();
				// AssetManager.openFd can only open assets stored uncompressed in the package;
				// otherwise it throws IOException, which lands in the catch below.
				AssetFileDescriptor afd = am.openFd(assetFile);
				copyAsset(afd, destinationFile);
				// Tell the media scanner about the new file so that it is
				// immediately available to the user.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
				sendBroadcast(mediaScanIntent);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				destinationFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return fileUri;
	}

	private static Uri findMediaUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { BaseColumns._ID },
				MediaColumns.DATA + "=? ",
				new String[] { filePath }, null);

		if (cursor != null &&cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
			// The cursor is closed on both branches before the method returns.
			cursor.close();
			Uri uri = Uri.withAppendedPath(
					Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
			return uri;

		}
		else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (file.exists())
			{
				ContentValues values = new ContentValues();
				values.put(Images.Media.DATA, filePath);
				return context
						.getContentResolver()
						.insert(Images.Media.EXTERNAL_CONTENT_URI,
								values);
			}
			else
			{
				return null;
			}
		}
	}

	private static String uniqueFilePath(String dir, String baseName, String extension)
	{
		String name = baseName + extension;
		File testFile = new File(dir, name);
		for (int i = 1; testFile.exists(); i++)
		{
			name = baseName + i + extension;
			testFile = new File(dir, name);
		}
		String sFilePathUri = "file://" + dir + File.separator + name;
		return sFilePathUri;
	}

	/**
	 * Streams the asset into the destination file through an 8 KB buffer and closes both streams
	 * in finally. Any IOException is printed and rethrown, so saveToGallery can clean up.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File destinationFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int c;
			// read returns the count actually filled, or -1 at the end of the asset. Writing
			// exactly c bytes keeps a short last chunk from adding stale buffer data.
			while ((c = in.read(buf)) != -1)
			{
				out.write(buf, 0, c);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (null != in)
				{
					in.close();
				}
				if(null != out)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds the asset path for a full-size photo from the Gallery228177_photo_files array.
	 * Positions come from the grid, which counts Gallery228177_photo_index_files, so this array
	 * must hold the matching photo at the same index.
	 */
	private String getPhotoPath(int position)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery228177_photo_files);
		if (photoFiles[position] != "")
		{
			return "Gallery228177" + "/" + "gallery_1074670_908196_228177" + "/" +  photoFiles[position];
		}
		else
		{
			return "";
		}
	}

	/**
	 * From GINGERBREAD on, or when WallpaperHelper reports ATTACH_DATA support, it goes through
	 * the system "set as" chooser. Otherwise it streams the asset straight into WallpaperManager,
	 * raising the pending flag first so the wallpaper-changed broadcast produces the success
	 * toast, and lowering it again if the stream fails.
	 */
	private void setAsWallpaper(int position)
	{
		if (s_ShowSetAs)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
					WallpaperHelper.supportsAttachData())
			{
				launchSetAsIntent(position);
			}
			else
			{
				String assetFile = getPhotoPath(position);
				if (assetFile != "")
				{

					try
					{
						m_WallpaperSetPending = true;
						Resources resources = this.getResources();
						final AssetManager am = resources.getAssets();
						InputStream in = am.open(assetFile);
						WallpaperManager wManager = WallpaperManager.getInstance(this);
						wManager.setStream(in);
						in.close();
					}
					catch (IOException e)
					{
						m_WallpaperSetPending = false;
						Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						toast.show();
					}
				}
			}
		}
	}

	/**
	 * Saves a copy of the photo, resolves the copy to a MediaStore Uri and offers it through an
	 * ATTACH_DATA chooser with read and write Uri grants, so the receiving app can open it. If no
	 * activity can take the chooser, it falls back to the system wallpaper picker, or, when there
	 * is none, to WallpaperManager.setStream on the asset.
	 */
	private void launchSetAsIntent(int position)
	{
		if (s_ShowSetAs)
		{
			String assetFile = getPhotoPath(position);
			if (assetFile != "")
			{
				Uri uri = saveToGallery(position, s_ShowSetAs);
				Uri fileUri = findMediaUri(this, new File(uri.getPath()));

				if (fileUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(fileUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						// The flag is raised before starting the chooser, because the
						// wallpaper-changed broadcast may arrive while the other app is in front.
						m_WallpaperSetPending = true;
						startActivity(chooser);
					}
					catch(ActivityNotFoundException ex)
					{
						if (WallpaperHelper.hasWallpaperPicker())
						{
							WallpaperHelper.openWallpaperPicker(this);
						}
						else
						{
							try
							{
								if (assetFile != "")
								{
									try
									{
										m_WallpaperSetPending = true;
										Resources resources = this.getResources();
										final AssetManager am = resources.getAssets();
										InputStream in = am.open(assetFile);
										WallpaperManager wManager = WallpaperManager.getInstance(this);
										wManager.setStream(in);
										in.close();
									}
									catch (IOException e)
									{
										m_WallpaperSetPending = false;
										Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
										toast.show();
									}
								}
							}
							catch (NullPointerException npe)
							{
								// The wallpaper is simply not set in this case.
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the content screen class by name and passes the tapped position as the
	 * "index_position" extra; CLEAR_TOP reuses an instance of that screen already on the back
	 * stack. If the class is not found, the tap does nothing.
	 */
	@Override
	public final void onPhotoClick(int position)
	{
		Class<?> contentActivityClass;
		try
		{
			contentActivityClass = Class.forName("com.mivorio.dev908196.app1074670.Gallery228177_Content");
			Intent intent = new Intent(this, contentActivityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			IntentHelper.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	protected final boolean isAdSupported()
	{
		return false;
	}

	@Override
	public final String[] getClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getTitleText()
	{
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery228177_activity_title);
	}

	@Override
	protected final boolean shouldShowRatingPrompt()
	{
		return s_RatingHelper.shouldShow(this, "none");
	}

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
	public final void loadAds()
	{
		super.loadAds();
		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

    @Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}


	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Handle item selection
		final boolean bRet;
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action. NO_POSITION marks a holder that is no longer bound.
        int pos = item.getItemId();
        // Positions that are still valid go through the switch; anything else is left to the
        // superclass.
        if (pos != RecyclerView.NO_POSITION)
		{
    		switch (item.getGroupId())
    		{
    			// The wallpaper action runs at once if storage permission is granted. If a
    			// rationale should be shown, a dialog's OK button makes the request. Otherwise the
    			// permission is requested directly. In both request cases the work resumes in
    			// onRequestPermissionsResult with the saved position.
    			case 1: // Set Wallpaper
    			{
    				if (s_ShowSetAs)
    				{
    					pendingRequestCode = FILE_REQUEST_CODE;
                        m_PendingItemPosition = pos;
    					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
    					{
    						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {

                                            ActivityCompat.requestPermissions(Gallery228177.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
    							builder.create().show();
    						}
    						else
    						{
    							// Do the permission request
    							ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        FILE_REQUEST_CODE);
    						}
    					}
    					else
    					{
    						// Permission has already been granted
                            setAsWallpaper(m_PendingItemPosition);
    					}
    				}
    			}
    			// Case 1 reaches here whether the action ran, waited for permission or was
    			// disabled, so the item always counts as handled.
    			bRet = true;
                break;
    			// No menu item uses group 2 in this file; it is consumed without action.
    			case 2:
    				bRet = true;
    				break;
    			case 3: // Share
    				if (s_ShowShare)
    				{
    					Intent intent = new Intent(Intent.ACTION_SEND);
    					intent.setType("image/jpeg");
    					String photoPath = getPhotoPath(pos);
    					if (photoPath != "") {
                            // The share target gets a content Uri on the FileAssetProvider
                            // authority whose path is the asset path, so the image is served from
                            // the package assets and no copy is written.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev908196.app1074670.provider.FileAssetProvider/" + photoPath));
    						intent = Intent.createChooser(intent, getString(R.string.share_using));
    					}
    					else
    					{
    						intent = null;
    					}
    					if (null != intent)
    					{
    						startActivity(intent);
    					}
    				}
    				bRet = true;
                    break;
    			default:
    				bRet = super.onContextItemSelected(item);
        			break;
    		}
		}
		else
		{
			bRet = super.onContextItemSelected(item);
		}
		
		return bRet;
	}

	/**
	 * Registers the wallpaper receiver before building the grid; the matching unregister is in
	 * onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(m_WallpaperReceiver, intentFilter);

		if (photoIndexId == -1)
		{
			photoIndexId = AppIdProvider.getId(this);
		}

		initActivity();

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The cell edge starts as a third of the shorter screen side, and the column count is
            // rounded up. The cell is then shrunk so the columns fill the width exactly. For
            // 1080x1920: min(360, 640) = 360 and 1080/360 = 3 exactly, giving 3 columns of 360.
            // For 1920x1080: the edge is 360 and 1920/360 = 5.33, so there are 6 columns of 320.
            m_ItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            m_NumColumns = display.getWidth() / m_ItemSize;
            if (m_NumColumns < ((double)display.getWidth()) / m_ItemSize)
                m_NumColumns++;
            m_ItemSize = display.getWidth() / m_NumColumns;

            recyclerView.setHasFixedSize(true);
            switch (m_LayoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, m_NumColumns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, m_ItemSize, this);
            if (m_LayoutType == 1)
            {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

		AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the receiver is an inner class holding
		// this activity.
		unregisterReceiver(m_WallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean bRet = false;
		switch (item.getItemId())
		{
			default:
				bRet = super.onOptionsItemSelected(item);
				break;
		}
		return bRet;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults)
	{

		// If the permission is denied or the request is cancelled, nothing happens and the pending
		// position is left unused.
		switch (requestCode) {
			case SET_STREAM_REQUEST_CODE:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
                    setAsWallpaper(m_PendingItemPosition);
				}
				return;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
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
	 * Static adapter whose item count is the length of the thumbnail asset list. Every cell is a
	 * square of the given thumbSize, and clicks and context menus are reported back through the
	 * PhotoClickListener.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private ImageLoader imageLoader = null;
		int fileListResId = R.array.Gallery228177_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileListResId);

			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
            PhotoViewHolder photoViewHolder = ((PhotoViewHolder) holder);
            if ((photoViewHolder != null) && (photoViewHolder.thumbnail != null))
			{
                String assetPath = "Gallery228177" + "/" + "gallery_1074670_908196_228177" + "/" +  photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(photoViewHolder.thumbnail, assetPath);
                // The view is tagged with the path while a load may still be pending. When
                // loadImage returns a drawable at once, it is shown immediately and the tag is
                // cleared.
                photoViewHolder.thumbnail.setTag(assetPath);
				BitmapDrawable drawable = imageLoader.loadImage(assetPath, loadTask);
				if (null != drawable)
				{
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, clickListener);
		}

		/**
		 * The context menu listener is attached only when at least one of the two actions is
		 * enabled; the thumbnail is forced to a square of thumbSize.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener listener;
			
			public PhotoViewHolder(View photoGridEntry, int thumbSize, PhotoClickListener listener)
			{
				super(photoGridEntry);
				this.listener = listener;
				photoGridEntry.setOnClickListener(this);
				if (s_ShowSetAs || s_ShowShare)
				{
					photoGridEntry.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)photoGridEntry.findViewById(R.id.thumbnail);
				if (null != thumbnail)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (listener != null)
				{
					// getAdapterPosition can be RecyclerView.NO_POSITION for an unbound holder;
					// the value is passed on unchanged.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position becomes the item id and the group id names the action (1
				// wallpaper, 3 share); onContextItemSelected reads both back.
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (s_ShowSetAs)
				{
					menu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (s_ShowShare)
				{
					menu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}

	// Receiver subclass to handle detection of changed wallpaper.
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context c, Intent i)
		{
			// If we are pending a change via the SetAs UI, and
			// the wallpaper was indeed changed, then display our
			// success confirmation.
			if (m_WallpaperSetPending)
			{
				Toast toast = Toast.makeText(c, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				m_WallpaperSetPending = false;
			}
		}
	}
}

/*
 * Wraps the system album picker: show starts it for a result, the owning Activity passes its
 * onActivityResult call through, and a picked image is resolved to a file path and appended to the
 * list. The context must be an Activity, as show casts it.
 */
package com.brimemex.pockethelper.mhxy.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture from the album. show() opens the picker for the Activity it was made with; the
 * Activity hands its result to onActivityResult, which adds the picture's file path to
 * getPhotoFiles().
 */
public class PhotoSelect {

	/**
	 * The request code shared by show and onActivityResult; results with any other code are
	 * ignored.
	 */
	public static final int REQUEST_ALBUM = 1001;

	private Context mContext;
	/**
	 * Grows with every pick and is never cleared here, so picking the same image twice adds its
	 * path twice.
	 */
	private List<String> mPhotoFiles = new ArrayList<String>();

	public PhotoSelect(Context context) {
		mContext = context;
	}

	public List<String> getPhotoFiles() {
		return mPhotoFiles;
	}

	public void show() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		((Activity) mContext).startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		String path = getPath(data.getData());
		if (path != null) {
			mPhotoFiles.add(path);
		}
	}

	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Content URIs are resolved through the media provider's DATA column; no cursor or no row
		// gives null, and nothing is added then.
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

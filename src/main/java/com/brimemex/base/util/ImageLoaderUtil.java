/*
 * Every display call sets the colour filter and records which key the view waits for. It then
 * shows a cached bitmap, or shows the placeholder and starts a download task. The task decodes the
 * image, crops it to a circle if asked, and stores it in the shared cache. It sets the image only
 * if the view still waits for that same key. The cache and the request map are static, so all
 * views and tasks share them.
 */
package com.brimemex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.androidplus.os.PriorityAsyncTask;
import com.brimemex.base.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a placeholder in an ImageView at once, then the image downloaded from a URL. Images are
 * kept in memory, so a URL already loaded is shown without waiting.
 */
public class ImageLoaderUtil {

	public static enum ImageType {
		SQUAR_IMG, // 方图
		CIRCLE_IMG, // 圆图
		HEAD_IMG, // 头图
		RESIZE_IMA; // 缩放的图
	}

	/**
	 * The bound is in bytes, since sizeOf returns each bitmap's byte count. With a 64 MB heap
	 * limit the cache holds 8 MB of bitmaps and evicts the least recently used ones.
	 */
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	// The image each view waits for, so that a recycled view shows only its latest one. It is
	// kept here and not in the view's tag, which callers use for their own data.
	private static final Map<ImageView, String> sRequests = new WeakHashMap<ImageView, String>();

	private static final ColorMatrixColorFilter sGreyFilter;

	static {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every colour to its grey.
		matrix.setSaturation(0);
		sGreyFilter = new ColorMatrixColorFilter(matrix);
	}

	public static void displayImage(String url, ImageView imageView, Context context) {
		display(url, imageView, R.drawable.default_rect_icon, false, false);
	}

	public static void displayImage(String url, ImageView imageView, Context context,
			ImageType type) {
		// HEAD_IMG and RESIZE_IMA take the default branch and get the rectangle placeholder.
		switch (type) {
		case SQUAR_IMG:
			display(url, imageView, R.drawable.default_square_icon, false, false);
			break;
		case CIRCLE_IMG:
			display(url, imageView, R.drawable.default_circle_icon, true, false);
			break;
		default:
			display(url, imageView, R.drawable.default_rect_icon, false, false);
			break;
		}
	}

	public static void displayHeroItemImage(String url, ImageView imageView, Context context) {
		display(url, imageView, R.drawable.hero_list_item_default, false, false);
	}

	/**
	 * The hero image without colours, for one that is not selected.
	 */
	public static void displayGreyImage(String url, ImageView imageView, Context context) {
		display(url, imageView, R.drawable.hero_list_item_default, false, true);
	}

	public static void displayAvatorRoundImage(String url, ImageView imageView, Context context) {
		display(url, imageView, R.drawable.default_avatar, true, false);
	}

	private static void display(String url, ImageView imageView, int placeholderId,
			boolean round, boolean grey) {
		// This is set before any early return so the cached image and the placeholder get it too.
		// It is cleared for non-grey calls because views are reused.
		imageView.setColorFilter(grey ? sGreyFilter : null);
		if (TextUtils.isEmpty(url)) {
			// Forgets any older request, so its task no longer replaces this placeholder when it
			// finishes.
			sRequests.remove(imageView);
			imageView.setImageResource(placeholderId);
			return;
		}
		// Round and square versions of one URL are cached apart: a.png is stored under a.png and
		// under a.png#round.
		String key = round ? url + "#round" : url;
		sRequests.put(imageView, key);
		Bitmap bitmap = sCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholderId);
		new LoadImageTask(imageView, url, key, round).execute();
	}

	private static Bitmap toRound(Bitmap source) {
		// The circle's diameter is the shorter side. A 200x100 source gives 100 and is translated
		// by (-50, 0), so its middle 100 columns fill the circle.
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		// Centres the source on the circle.
		Matrix matrix = new Matrix();
		matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}

	private static class LoadImageTask extends PriorityAsyncTask<Void, Void, Bitmap> {

		/**
		 * Weak, so a pending download does not keep a discarded view in memory.
		 */
		private WeakReference<ImageView> mImageView;
		private String mUrl;
		private String mKey;
		private boolean mRound;

		LoadImageTask(ImageView imageView, String url, String key, boolean round) {
			mImageView = new WeakReference<ImageView>(imageView);
			mUrl = url;
			mKey = key;
			mRound = round;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				InputStream in = connection.getInputStream();
				Bitmap bitmap;
				try {
					// decodeStream returns null for data it can't decode, which leaves the
					// placeholder in place.
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				if (bitmap != null && mRound) {
					bitmap = toRound(bitmap);
				}
				return bitmap;
			} catch (IOException e) {
				// The placeholder stays.
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			// Cached even when the view has moved on, so the next display of this key needs no
			// download.
			sCache.put(mKey, bitmap);
			ImageView imageView = mImageView.get();
			// Only the view's latest request is shown, so a view recycled for another URL keeps
			// its newer image.
			if (imageView != null && mKey.equals(sRequests.get(imageView))) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}

/*
 * Shows a draggable floating icon in its own window and snaps it to the left screen edge after
 * each release. It uses the layout params object kept by the application and pushes every change
 * to the window through updateViewLayout. A press swaps in the pressed image and records where the
 * finger is inside the view, each move puts the window under the finger, and release restores the
 * normal image and fires the stored click listener if the finger moved under 5 px on both axes.
 * After release a background thread posts message 0 until x is 0; the handler then sets x to 0,
 * and 30 s later it shows the half icon unless a new press came first.
 */
package com.brimemex.pockethelper.mhxy.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brimemex.pockethelper.mhxy.PocketHelperApplication;
import com.brimemex.pockethelper.mhxy.R;

import java.io.IOException;
import java.io.InputStream;

public class MyFloatImageView extends ImageView {
	/** 更新界面 */
	private WindowManager windowManager;
	/**用来更新ImageView在WindowManager中的位置 */
	private WindowManager.LayoutParams windowManagerParams;
	/**
	 * Current finger x in screen pixels from getRawX; unlike y, no status bar offset is
	 * subtracted.
	 */
	private float x;
	/** 当前手指的坐标 */
	private float y;
	/** 记录当前手指位置在imageview可视区域的x坐标 */
	private float mTouchX;
	/** 记录当前手指位置在imageview可视区域的y坐标 */
	private float mTouchY;
	/** 按下时手指的x坐标,手指滑动imageView的距离<5px,意味着是点击事件 */
	private float mStartX;
	/** 按下时手指的y坐标,手指滑动imageView的距离<5px,意味着是点击事件 */
	private float mStartY;
	/**
	 * Stored here instead of passed to the View, because onTouchEvent consumes every event and
	 * calls this listener itself on a short tap.
	 */
	private View.OnClickListener mClickListener;
	/**
	 * Case 1 of the handler reads this, so a press during the 30 s delay cancels the half-icon
	 * swap.
	 */
	private boolean reset = false;// 按下时为true，贴边后置为false
	private Context context;
	/**
	 * Gives the 100 ms wait before snapping starts (30 * 3 + 10) and the 10 ms interval between
	 * snap messages (30 / 3).
	 */
	private final int sleepTime = 30;
	public MyFloatImageView(Context context) {
		super(context);
		// 获取WindowManager
		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService("window");
		// The same params object is passed to every updateViewLayout call, so the view must
		// already be added to this window manager with it before a touch arrives.
		windowManagerParams = ((PocketHelperApplication) getContext()
				.getApplicationContext()).getImageParams();
		this.context = context;
		setImageResource(R.drawable.icon_game);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		// 获取状态栏高度
		getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is used as the status bar height.
		int statusBarHeight = frame.top;
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			reset = true;
			setImageResource(R.drawable.float_press);
			// The window size follows the pressed image's bounds, but the new size only reaches
			// the window at the next updateViewLayout, on the first move or on release.
			windowManagerParams.width = getDrawable().getBounds().width();
			windowManagerParams.height = getDrawable().getBounds().height();
			// 获取相对View的坐标，即以此View左上角为原点
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			setImageResource(R.drawable.icon_game);
			windowManagerParams.width = getDrawable().getBounds().width();
			windowManagerParams.height = getDrawable().getBounds().height();
			updateViewPosition();
			updateViewForGame();
			mTouchX = mTouchY = 0;
			// Example: press at (100, 200) and release at (103, 204) gives dx 3 and dy 4, which
			// counts as a click; a dy of 5 would not.
			float dx = Math.abs(x - mStartX);
			float dy = Math.abs(y - mStartY);

			if (dx < 5 && dy < 5 && mClickListener != null) {
				mClickListener.onClick(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Runs off the UI thread and only posts messages, so all window changes happen in the handler.
	 */
	private void updateViewForGame() {
		if (handler != null) {
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(sleepTime * 3 + 10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					while(windowManagerParams.x != 0) {
						try {
							sleep(sleepTime / 3);
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}						
				}
			}.start();
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	/** 更新ImageView在WindowManager中的位置 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数,以手指坐标减去按下点在View内的偏移作为浮窗左上角坐标
		windowManagerParams.x = (int) (x - mTouchX);
		// Example: a raw touch at (300, 500) with a 50 px status bar gives y 450; if the press was
		// at (20, 30) inside the view, the window goes to (280, 420).
		windowManagerParams.y = (int) (y - mTouchY);

		windowManager.updateViewLayout(this, windowManagerParams);
	}

	/**
	 * Created without a Looper argument, so it uses the looper of the thread that builds the view,
	 * which must be a thread allowed to update the window.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any x off the left edge (also a negative one) is pulled to it. Once there, the
				// half-icon swap is scheduled 30 000 ms later.
				if(windowManagerParams.x != 0) {
					windowManagerParams.x = 0;
					windowManager.updateViewLayout(MyFloatImageView.this, windowManagerParams);
					reset = false;
					handler.sendEmptyMessageDelayed(1, 30000);
				}
				break;
			case 1:
				// If reset is true, the icon was pressed after it snapped, and the full icon
				// stays.
				if(!reset) {
					setImageResource(R.drawable.half_icon_game);
					windowManagerParams.width = getDrawable().getBounds().width();
					windowManagerParams.height = getDrawable().getBounds().height();
					windowManager.updateViewLayout(MyFloatImageView.this, windowManagerParams);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据图片名称获取drawable
	 * @param name 如arrow_down_float.png
	 */
	private Drawable getDrawableByName(String name) {
		AssetManager am = context.getAssets();

		InputStream is = null;
		try {
			is = am.open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// BitmapDrawable decodes the whole stream in its constructor, so closing the stream
		// afterwards leaves the drawable intact.
		BitmapDrawable bd = new BitmapDrawable(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return	bd;
	}

}

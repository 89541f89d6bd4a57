/*
 * Draws a row of round page dots along the bottom of the view, with the dot at mPos in blue and
 * the rest in white. setCount sets how many dots there are, and setPosition wraps a position into
 * that range and redraws.
 */
package com.brimemex.pockethelper.mhxy.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brimemex.base.network.httpurlconnection.CommonUrlParam;

public class GalleryFocusStateBar extends View {
	public int mCount= 0;
	public int mPos = 0;
	
	public GalleryFocusStateBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GalleryFocusStateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryFocusStateBar(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(0 == mCount)
			return;

		int w = getWidth();
		int h = getHeight();

		Paint paint = new Paint();
		
		int left = 5;
		int radius = 8;
		if(CommonUrlParam.SCREEN_WIDTH <= 480){
			left = (int) (left * 0.6);
			radius = (int)(radius * 0.6);
		}

		// This is the right edge of the dot row, centred in the width. With w=400, mCount=3,
		// radius 8 and left 5, pos = 400 - (400 - 78)/2 = 239, and the loop places dots at x 165,
		// 194 and 223.
		int pos = w - (w - (radius + left) * 2 * mCount) / 2;

		for (int i = mCount - 1; i >= 0; i--) {
			paint.setAntiAlias(true);
			// The highest i is the leftmost dot, so mPos 0 highlights the leftmost dot and higher
			// positions move to the right.
			if(i == mCount- mPos - 1){
				paint.setColor(Color.parseColor("#138BE2"));
				canvas.drawCircle(pos - (radius * 3 + left) * i - radius * 2, h- radius * 3,
						radius, paint);				
			}else {
				paint.setColor(Color.parseColor("#ffffff"));
				canvas.drawCircle(pos - (radius * 3 + left) * i - radius * 2, h- radius * 3,
						radius, paint);				
			}
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setCount(int count){
		mCount = count;
	}
	
	public void setPosition(int pos){
		if(0 == mCount)
			return;
		
		// Wraps the position, e.g. pos 7 with 3 dots gives 1. A negative pos leaves a negative
		// remainder that matches no dot.
		mPos = pos % mCount;
		
		invalidate();
	}
}

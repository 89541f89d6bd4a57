/*
 * The constructor inflates the layout into this view and binds the three fields with
 * ViewMappingUtil. The setters then forward to those views.
 */
package com.brimemex.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.base.R;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;

/**
 * The title bar: a back image on the left, the title in the middle and a next image on the
 * right, from view_base_top.
 */
public class BaseTopView extends FrameLayout {

	@ViewMapping(id = R.id.img_top_back)
	private ImageView mBackImage;
	@ViewMapping(id = R.id.text_top_title)
	private TextView mTitleText;
	@ViewMapping(id = R.id.img_top_right)
	private ImageView mNextImage;

	public BaseTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this view, so the mapping searches only inside
		// the bar. The fields are therefore set before any setter can run.
		ViewMappingUtil.mapView(this,
				LayoutInflater.from(context).inflate(R.layout.view_base_top, this, true));
	}

	public void setTitleText(String title) {
		mTitleText.setText(title);
	}

	public void setBackImage(int resId) {
		mBackImage.setImageResource(resId);
	}

	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setBackImageVisibility(int visibility) {
		mBackImage.setVisibility(visibility);
	}

	public void setBackImageClick(OnClickListener listener) {
		mBackImage.setOnClickListener(listener);
	}

	/**
	 * Takes the same values as setBackImageVisibility.
	 */
	public void setNextImageVisibility(int visibility) {
		mNextImage.setVisibility(visibility);
	}
}

/*
 * Feeds a list view with one row per article of a home zone: setData swaps the whole list and asks
 * the view to redraw, and getView binds the picture, the title and a comment line that pairs the
 * zone's detail with the article's count. Rows are reused through a holder kept in the view's tag,
 * so the child lookups happen once per inflated row.
 */
package com.brimemex.pockethelper.mhxy.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.home.bean.HomeBaseBean;
import com.brimemex.pockethelper.mhxy.home.bean.HomeDataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview list of a zone: picture, title and comment count per article.
 */
public class HomePreViewBoxAdapter extends BaseAdapter {

	private Activity mActivity;
	private HomeDataResult.HomeZoneBean mZone;
	/**
	 * Starts empty so getCount is 0 before setData; setData keeps the caller's list object itself,
	 * not a copy.
	 */
	private List<HomeBaseBean> mList = new ArrayList<HomeBaseBean>();

	public HomePreViewBoxAdapter(Activity activity, HomeDataResult.HomeZoneBean zone) {
		mActivity = activity;
		mZone = zone;
	}

	public void setData(List<HomeBaseBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder vh;
		// A recycled row already carries its holder in the tag; only a fresh row is inflated and
		// looked up.
		if (convertView == null) {
			vh = new ViewHoder();
			convertView = View.inflate(mActivity, R.layout.home_preview_item, null);
			vh.mPic = (ImageView) convertView.findViewById(R.id.home_preview_pic);
			vh.mTitle = (TextView) convertView.findViewById(R.id.home_preview_title);
			vh.mComment = (TextView) convertView.findViewById(R.id.home_preview_comment);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoder) convertView.getTag();
		}
		HomeBaseBean bean = mList.get(position);
		vh.mTitle.setText(bean.getTitle());
		// The zone's title stands before the count, e.g. "攻略预览 · 3 评论".
		vh.mComment.setText(mActivity.getString(R.string.home_preview_comment, mZone.getDetail(),
				bean.getComment_count()));
		// Runs on every bind, recycled or not, so a reused row's picture is replaced instead of
		// keeping its previous article's image.
		ImageLoaderUtil.displayImage(bean.getPic_url(), vh.mPic, mActivity);
		return convertView;
	}

	private static class ViewHoder {
		public ImageView mPic;
		public TextView mTitle;
		public TextView mComment;
	}
}

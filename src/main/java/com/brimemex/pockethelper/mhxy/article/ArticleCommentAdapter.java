/*
 * Binds article comments to list rows that show avatar, nickname, content and posting time.
 * setDatas stores the caller's list, and getCount and getItem read it, treating a null list as
 * empty. getView fills a new or recycled row through setContent.
 */
package com.brimemex.pockethelper.mhxy.article;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.StringsUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleComment;

import java.util.ArrayList;

public class ArticleCommentAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<ArticleComment> mdatas;

    public ArticleCommentAdapter(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * The list is stored by reference and no redraw is requested, so the caller must call
     * notifyDataSetChanged after setting data.
     */
    public void setDatas(ArrayList<ArticleComment> data) {
        mdatas = data;
    }

    @Override
    public int getCount() {
        return mdatas == null ? 0 : mdatas.size();
    }

    @Override
    public ArticleComment getItem(int position) {
        // Returns null for a null list or for a position past the end; for example, position 3 in
        // a list of 3 returns null.
        return (mdatas == null || position > mdatas.size() - 1) ? null : mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Only a newly inflated row looks up its child views; a reused row gets them from the
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.article_comment_item_layout, null);
            mHolder = new ViewHolder();
            mHolder.avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
            mHolder.nickName = (TextView) convertView.findViewById(R.id.comment_nick_name);
            mHolder.mContent = (TextView) convertView.findViewById(R.id.comment_content);
            mHolder.postTime = (TextView) convertView.findViewById(R.id.comment_post_time);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        ArticleComment mCommentBean = getItem(position);
        if (mCommentBean == null) {
            convertView = null;
        } else {
            setContent(mHolder, mCommentBean);
        }
        return convertView;
    }

    private void setContent(ViewHolder mHolder, ArticleComment mComment) {
        mHolder.mContent.setText(mComment.content);
        mHolder.nickName.setText(mComment.user_nickname);
        // A post_time of 0 hides the time field. Any other value is formatted against the current
        // time, and the field is made visible again because a reused row may have had it hidden.
        if (mComment.post_time != 0L) {
            mHolder.postTime.setText(StringsUtil.getFormatTime(System.currentTimeMillis(), mComment.post_time));
            mHolder.postTime.setVisibility(View.VISIBLE);
        } else {
            mHolder.postTime.setVisibility(View.GONE);
        }
        // The avatar is loaded from user_pic into the row's ImageView through ImageLoaderUtil,
        // using the adapter's context.
        ImageLoaderUtil.displayAvatorRoundImage(mComment.user_pic, mHolder.avatar, mContext);
    }

    /**
     * Caches one row's child views, which are filled once when the row is inflated.
     */
    public class ViewHolder {
        ImageView avatar;
        TextView nickName;
        TextView mContent;
        TextView postTime;
    }

}

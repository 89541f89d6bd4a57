/*
 * Shows question-and-reply entries in the answer_list_item row layout, using the game variants of
 * the even and odd row colors, and lets chosen rows expand their question to several lines. addAll
 * appends to an internal LinkedList, setAnswerItemBeans replaces it and clear empties it, and each
 * of these triggers notifyDataSetChanged. showDetailQuestion toggles a position in detailList.
 * getView checks that list and the isShowDetail flag on every bind to choose single-line or
 * multi-line question text.
 */
package com.brimemex.pockethelper.mhxy.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimemex.base.util.LogUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.answer.bean.QuestionItemBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class AnswerListAdapterForGame extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private LinkedList<QuestionItemBean> answerItemBeans;

	public AnswerListAdapterForGame(Context context) {
		// Keeps only the application context, which provides both the inflater and the color
		// resources.
		mContext = context.getApplicationContext();
		mInflater = LayoutInflater.from(mContext);
		answerItemBeans = new LinkedList<QuestionItemBean>();
		detailList = new ArrayList<Integer>();
	}

	public void addAll(Collection<QuestionItemBean> collection) {
		answerItemBeans.addAll(collection);
		notifyDataSetChanged();
	}

	public List<QuestionItemBean> getAnswerItemBeans() {
		return answerItemBeans;
	}

	public void setAnswerItemBeans(List<QuestionItemBean> answerItemBeans) {
		// Builds a new LinkedList from the argument, so the caller's list and the adapter's list
		// change independently afterwards.
		this.answerItemBeans = new LinkedList<QuestionItemBean>(answerItemBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return answerItemBeans == null ? 0 : answerItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		if (answerItemBeans == null) {
			return null;
		}

		int loc = position;
		// Positions beyond the end return the last entry; for example, position 9 in a list of 4
		// returns the entry at index 3.
		if (loc >= answerItemBeans.size()) {
			loc = answerItemBeans.size() - 1;
		}

		return answerItemBeans.get(loc);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A new row is also inflated when a recycled view carries no tag, because the else branch
		// casts the tag to ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.answer_list_item, null);
			ViewMappingUtil.mapView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The color is set on every bind because recycled rows keep their old background; even
		// positions such as 0 and 2 use the even color, and odd positions use the odd one.
		if(position % 2 == 0){
			viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.answer_list_even_color_game));
		}else{
			viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.answer_list_odd_color_game));
		}

		QuestionItemBean thisItem = (QuestionItemBean)getItem(position);
		if (thisItem != null) {
			viewHolder.question.setText(thisItem.getQuestion());
			viewHolder.id = thisItem.getId();
			viewHolder.reply.setText(thisItem.getReply());
		}

		// Single-line mode is set in both branches so that a recycled row does not carry another
		// position's expanded state.
		if (isShowDetail && detailList.contains(position)) {
			LogUtil.d("getView: " + position);
			viewHolder.question.setSingleLine(false);
		} else {
			viewHolder.question.setSingleLine(true);
		}

		return convertView;
	}

	/**
	 * Caches one row's views after the first lookup; id receives the bound entry's id.
	 */
	private class ViewHolder {
		@ViewMapping(id = R.id.answer_item_question)
		TextView question;

		@ViewMapping(id = R.id.answer_item_reply)
		TextView reply;
		
		@ViewMapping(id = R.id.answer_item_layout)
		LinearLayout layout;

		String id;
	}

	public void clear() {
		if (answerItemBeans != null) {
			answerItemBeans.clear();
		}
		if (detailList != null) {
			detailList.clear();
		}
		// Clearing the positions and the flag together leaves every row collapsed until the next
		// toggle.
		isShowDetail = false;
		notifyDataSetChanged();
	}

	private boolean isShowDetail = false;
	private List<Integer> detailList;

	/**
	 * Each call flips one position: the first call with 5 adds it and the next call with 5 removes
	 * it. indexOf turns the value into a slot for remove(int).
	 */
	public void showDetailQuestion(int index) {
		isShowDetail = true;
		if (detailList.contains(index)) {
			detailList.remove(detailList.indexOf(index));
		} else {
			detailList.add(Integer.valueOf(index));
		}
		notifyDataSetChanged();
	}
}

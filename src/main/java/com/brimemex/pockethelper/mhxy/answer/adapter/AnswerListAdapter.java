/*
 * Shows question-and-reply entries as list rows with alternating background colors, and lets
 * chosen rows show their question on several lines instead of one. Entries live in a LinkedList.
 * addAll appends to it, setAnswerItemBeans replaces it and clear empties it, and each of these
 * calls notifyDataSetChanged so the list redraws. showDetailQuestion toggles a row position in
 * detailList. getView reads detailList together with the isShowDetail flag to choose single-line
 * or multi-line question text, and inflates the answer_list_item_app layout for new rows.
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

public class AnswerListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private LinkedList<QuestionItemBean> answerItemBeans;

	public AnswerListAdapter(Context context) {
		// Only the application context is kept, so the adapter does not hold on to one screen; it
		// supplies the inflater and the row colors.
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
		// Copies the given list, so later changes to the caller's list do not reach the adapter;
		// getAnswerItemBeans, by contrast, hands out the adapter's own live list.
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
		// A position past the end falls back to the last entry, e.g. position 7 in a list of 5
		// returns the entry at index 4.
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

		// A recycled row that has no tag is treated like a missing row, because the cast below
		// needs a ViewHolder tag.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.answer_list_item_app, null);
			ViewMappingUtil.mapView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both branches set a color because a recycled row keeps its last background; positions 0,
		// 2 and 4 get the even color, and 1, 3 and 5 get the odd one.
		if(position % 2 == 0){
			viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.answer_list_even_color));
		}else{
			viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.answer_list_odd_color));
		}

		QuestionItemBean thisItem = (QuestionItemBean)getItem(position);
		if (thisItem != null) {
			viewHolder.question.setText(thisItem.getQuestion());
			viewHolder.id = thisItem.getId();
			viewHolder.reply.setText(thisItem.getReply());
		}

		// The single-line setting is applied in both cases so that a recycled row that was
		// expanded does not stay expanded for another position.
		if (isShowDetail && detailList.contains(position)) {
			LogUtil.d("getView: " + position);
			viewHolder.question.setSingleLine(false);
		} else {
			viewHolder.question.setSingleLine(true);
		}

		return convertView;
	}

	/**
	 * Keeps a row's views once they are found, so rebinding a recycled row skips the lookup; id
	 * holds the id of the bound entry.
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
		// Resetting the flag together with detailList means no row shows expanded until
		// showDetailQuestion is called again.
		isShowDetail = false;
		notifyDataSetChanged();
	}

	private boolean isShowDetail = false;
	private List<Integer> detailList;

	/**
	 * Toggles one row: a call with 2 adds it and a second call with 2 removes it. indexOf finds
	 * the entry's slot, so remove(int) drops that slot rather than treating the row number as a
	 * slot.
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

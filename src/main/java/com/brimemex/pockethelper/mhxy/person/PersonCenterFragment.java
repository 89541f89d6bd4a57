/*
 * Builds the personal tab from its mapped views and keeps it in step with the stored user. init
 * wires every tap: actions that need an account go through OnNeedLoginHelper, lists are paged by
 * their child count or by a server offset, and background tasks fill them. Messages are fetched
 * into MessageStore and then always shown from the store, a page at a time, while favourites come
 * straight from the server page by page. Every task result is dropped once the fragment has left
 * its Activity, and showUser clears both lists whenever no token is stored.
 */
package com.brimemex.pockethelper.mhxy.person;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidplus.os.PriorityAsyncTask;
import com.androidplus.util.StringUtil;
import com.brimemex.base.network.BaseModalityAsyncTask;
import com.brimemex.base.network.Result;
import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.user.UserManager;
import com.brimemex.base.user.info.UserInfo;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.ArticleDetailActivity;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;
import com.brimemex.pockethelper.mhxy.article.net.ArticleResult;
import com.brimemex.pockethelper.mhxy.person.bean.CollectArticleModel;
import com.brimemex.pockethelper.mhxy.person.bean.MessageBean;
import com.brimemex.pockethelper.mhxy.person.bean.MessageResult;
import com.brimemex.pockethelper.mhxy.person.db.MessageStore;
import com.brimemex.pockethelper.mhxy.person.net.PersonOwersDownloader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's third tab: the user (login, profile, logout), my messages, my favourites,
 * feedback and the floating ball switch.
 */
public class PersonCenterFragment extends BaseFragment {

	/**
	 * Rows per page of either list; a page that returns exactly this many rows turns the hint
	 * below into a more link, e.g. 10 rows shows it and 7 hides it.
	 */
	private static final int PAGE_SIZE = 10;

	@ViewMapping(id = R.id.person_user_layout)
	private RelativeLayout mUserLayout;
	@ViewMapping(id = R.id.person_avatar)
	private ImageView mAvatarImage;
	@ViewMapping(id = R.id.person_name)
	private TextView mNameText;
	@ViewMapping(id = R.id.person_logout)
	private Button mLogoutButton;
	@ViewMapping(id = R.id.person_message)
	private TextView mMessageText;
	@ViewMapping(id = R.id.person_message_list)
	private LinearLayout mMessageList;
	@ViewMapping(id = R.id.person_message_hint)
	private TextView mMessageHint;
	@ViewMapping(id = R.id.person_collect)
	private TextView mCollectText;
	@ViewMapping(id = R.id.person_collect_list)
	private LinearLayout mCollectList;
	@ViewMapping(id = R.id.person_collect_hint)
	private TextView mCollectHint;
	@ViewMapping(id = R.id.person_feedback_address)
	private EditText mAddressEdit;
	@ViewMapping(id = R.id.person_feedback_content)
	private EditText mContentEdit;
	@ViewMapping(id = R.id.person_feedback_send)
	private Button mSendButton;
	@ViewMapping(id = R.id.person_ball_switch)
	private CheckBox mBallSwitch;

	private MessageStore mMessageStore;

	/**
	 * Server paging cursor for favourites: null asks for the first page, then each successful page
	 * stores the offset of the next one; reset whenever the list is reopened.
	 */
	private String mCollectOffset;

	@Override
	protected int getLayoutId() {
		return R.layout.person_center_fragment;
	}

	@Override
	protected void init() {
		getTopView().setTitleText(getString(R.string.person_center_title));
		getTopView().setBackImageVisibility(View.GONE);
		getTopView().setNextImageVisibility(View.GONE);
		// Fills the ViewMapping-annotated fields from the inflated layout; every listener below
		// uses them, so this must come first.
		ViewMappingUtil.mapView(this, getView());
		mMessageStore = new MessageStore(getActivity());
		mUserLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new OnNeedLoginHelper(getActivity()) {

					@Override
					public void onHasLogined() {
						UserInfo user = UserManager.getInstance(getActivity()).getUser();
						startActivity(PersonSettingActivity.getLaunchIntent(getActivity(),
								user.getUserId(), user.getIcon(), user.getGender(),
								user.getUserName(), user.getPhone()));
					}
				}.execute();
			}
		});
		mLogoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty UserInfo has no token, so showUser and OnNeedLoginHelper treat the user
				// as logged out from here on.
				UserManager.getInstance(getActivity()).setUser(new UserInfo());
				// The stored messages were this user's.
				try {
					// Deletes row by row from the full stored list; an error partway leaves the
					// remaining messages stored and still goes on to showUser.
					for (MessageBean bean : mMessageStore.getList()) {
						mMessageStore.delBean(bean);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				showUser();
			}
		});
		mMessageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new OnNeedLoginHelper(getActivity()) {

					@Override
					public void onHasLogined() {
						// The stored messages appear at once, then MessageListTask redraws them
						// from the store once the server copy is saved.
						mMessageList.removeAllViews();
						showStoredMessages();
						new MessageListTask().execute();
					}
				}.execute();
			}
		});
		mMessageHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown with messages, the hint is the next page.
				if (mMessageList.getChildCount() > 0) {
					showStoredMessages();
				}
			}
		});
		mCollectText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new OnNeedLoginHelper(getActivity()) {

					@Override
					public void onHasLogined() {
						// Reopening starts over: rows cleared and the cursor reset, so the task
						// asks for the first page.
						mCollectList.removeAllViews();
						mCollectOffset = null;
						new CollectListTask().execute();
					}
				}.execute();
			}
		});
		mCollectHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no rows the hint reads no data and the tap does nothing; otherwise it loads
				// the page after mCollectOffset.
				if (mCollectList.getChildCount() > 0) {
					new CollectListTask().execute();
				}
			}
		});
		mSendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});
		// Set before the listener is attached, so restoring the stored value does not write it
		// back.
		mBallSwitch.setChecked(SharedPreferencesUtil.getInstance(getActivity()).getBallSwitch());
		mBallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.getInstance(getActivity()).setBallSwitch(isChecked);
			}
		});
		showUser();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the login or the profile: the user may have changed.
		if (mNameText != null) {
			// mNameText is null until init has mapped the views, so showUser only runs once they
			// exist.
			showUser();
		}
	}

	/**
	 * The stored user's name and avatar; logged out, the login prompt and none of the user's lists.
	 */
	private void showUser() {
		UserInfo user = UserManager.getInstance(getActivity()).getUser();
		// Logged in means a non-empty token, the same test OnNeedLoginHelper uses.
		boolean logined = !StringUtil.isNullOrEmpty(user.getToken());
		mNameText.setText(logined ? user.getUserName() : getString(R.string.person_click_login));
		ImageLoaderUtil.displayAvatorRoundImage(logined ? user.getIcon() : null, mAvatarImage,
				getActivity());
		mLogoutButton.setVisibility(logined ? View.VISIBLE : View.GONE);
		if (!logined) {
			mMessageList.removeAllViews();
			mMessageHint.setVisibility(View.GONE);
			mCollectList.removeAllViews();
			mCollectHint.setVisibility(View.GONE);
		}
	}

	/**
	 * The next page of the stored messages, newest first, after those shown.
	 */
	private void showStoredMessages() {
		List<MessageBean> list = new ArrayList<MessageBean>();
		try {
			// The shown row count is the store offset, so with 10 rows shown the next call asks
			// for the rows after the tenth; a store error leaves the page empty and only updates
			// the hint.
			list = mMessageStore.getListBylimit(mMessageList.getChildCount());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (MessageBean bean : list) {
			View row = inflater.inflate(R.layout.person_message_item, mMessageList, false);
			((TextView) row.findViewById(R.id.person_message_content)).setText(bean.getContent());
			((TextView) row.findViewById(R.id.person_message_time)).setText(bean.getTime());
			mMessageList.addView(row);
		}
		// Still empty after the append means nothing at all is stored; a short page hides the hint
		// because the end was reached.
		showListHint(mMessageHint, mMessageList.getChildCount() == 0, list.size() == PAGE_SIZE);
	}

	/**
	 * A tap opens the article; cancelled there, it leaves the list.
	 */
	private void showCollects(List<CollectArticleModel> list) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (final CollectArticleModel model : list) {
			final TextView row = (TextView) inflater.inflate(R.layout.person_collect_item,
					mCollectList, false);
			row.setText(model.getTitle());
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's index is read at tap time, so it stays right after earlier rows
					// have been removed.
					startActivity(ArticleDetailActivity.getStartIntent(getActivity(), model,
							mCollectList.indexOfChild(row), "PersonCenterFragment",
							new ArticleDetailActivity.OnDataChangedListener() {

								@Override
								public void onDataChanged(int isFav) {
									// Keeps the model in step with the detail screen; a row is
									// dropped only when the article is no longer a favourite, and
									// the hint is not recomputed then.
									model.setIsFavo(isFav);
									if (isFav == ArticleDownloader.HAS_NO_FAV) {
										mCollectList.removeView(row);
									}
								}
							}));
				}
			});
			mCollectList.addView(row);
		}
		showListHint(mCollectHint, mCollectList.getChildCount() == 0, list.size() == PAGE_SIZE);
	}

	/**
	 * Under a list: no data when it is empty, more when a full page came.
	 */
	private void showListHint(TextView hint, boolean empty, boolean more) {
		// An empty list reads no data, otherwise more; the hint is then hidden when the list has
		// rows but the last page was short.
		hint.setText(empty ? R.string.str_no_data : R.string.person_more);
		hint.setVisibility(empty || more ? View.VISIBLE : View.GONE);
	}

	/**
	 * No network: the network tip; an answer with an error: its message, or the default.
	 */
	private String getErrorTips(Result<?> result, int defaultId) {
		// The server's message wins over the default text, and Result.getErrorTips then picks the
		// final text by error code.
		String tips = TextUtils.isEmpty(result.getMsg()) ? getString(defaultId) : result.getMsg();
		return Result.getErrorTips(getActivity(), result.getErrorCode(), tips);
	}

	private void sendFeedback() {
		// Trimmed, so whitespace-only content counts as empty and no request is sent.
		final String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.person_feedback_empty);
			return;
		}
		// The address may be empty; it is sent trimmed, as typed.
		final String address = mAddressEdit.getText().toString().trim();
		new BaseModalityAsyncTask<Void, Void, Result<Void>>(getActivity()) {

			@Override
			protected Result<Void> doInBackground(Void... params) {
				return new PersonOwersDownloader(mActivity).sendFeedBAck(address, content);
			}

			@Override
			protected void onPostExecute(Result<Void> result) {
				super.onPostExecute(result);
				// The fragment may have been detached while the request ran, and its views and
				// getString cannot be used then.
				if (getActivity() == null) {
					return;
				}
				if (result.isHasReturnValidCode()) {
					// Only the content is cleared on success, so the address stays filled for the
					// next feedback.
					mContentEdit.setText("");
					showToast(R.string.person_feedback_succeed);
				} else {
					showToast(getErrorTips(result, R.string.person_feedback_failed));
				}
			}
		}.execute();
	}

	private class MessageListTask extends PriorityAsyncTask<Void, Void, Result<MessageResult>> {

		/**
		 * Captured when the task is created on the UI thread, so doInBackground does not call
		 * getActivity while the fragment may be detaching.
		 */
		private final Activity mActivity = getActivity();

		@Override
		protected Result<MessageResult> doInBackground(Void... params) {
			Result<MessageResult> result = new PersonOwersDownloader(mActivity).getMessageList();
			// Only a valid answer is saved, off the UI thread, before onPostExecute redraws from
			// the store.
			if (result.isHasReturnValidCode()) {
				try {
					mMessageStore.saveBeanList(result.getResult().getList());
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<MessageResult> result) {
			if (getActivity() == null) {
				return;
			}
			if (result.isHasReturnValidCode()) {
				// Redraws from the first stored page, so rows shown earlier from the store are
				// replaced, not duplicated.
				mMessageList.removeAllViews();
				showStoredMessages();
			} else {
				showToast(getErrorTips(result, R.string.person_load_failed));
			}
		}
	}

	private class CollectListTask extends
			PriorityAsyncTask<Void, Void, ArticleResult<List<CollectArticleModel>>> {

		private final Activity mActivity = getActivity();

		@Override
		protected ArticleResult<List<CollectArticleModel>> doInBackground(Void... params) {
			return new ArticleDownloader(mActivity).getCollectArticleList(mCollectOffset);
		}

		@Override
		protected void onPostExecute(ArticleResult<List<CollectArticleModel>> result) {
			if (getActivity() == null) {
				return;
			}
			if (result.isHasReturnValidCode()) {
				// The offset is stored before the rows are added, so the next hint tap continues
				// after this page.
				mCollectOffset = result.getDownOffset();
				showCollects(result.getResult());
			} else {
				// Uses ArticleResult's own error texts with the fixed load-failed default; the
				// server message is not used here.
				showToast(ArticleResult.getErrorTips(mActivity, result.getErrorCode(),
						getString(R.string.person_load_failed)));
			}
		}
	}
}

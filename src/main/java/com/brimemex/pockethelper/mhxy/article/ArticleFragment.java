/*
 * Loads the article categories in the background, then builds one pager page per category, and
 * each page loads its own articles through its own background task. The fragment's loading helper
 * covers the whole screen until the categories arrive, while each page has its own loading helper
 * over its list. The category list is read by the pager adapter and, through it, by the tab
 * indicator, so both must be told after it changes. A tap on an article hands that model to the
 * detail screen, whose callback writes the favourite flag back into the same model the list shows.
 */
package com.brimemex.pockethelper.mhxy.article;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidplus.ui.ToastManager;
import com.androidplus.util.StringUtil;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.ImageLoaderUtil;
import com.brimemex.base.util.LoadingHelper;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ActicleCategoryModel;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;
import com.brimemex.pockethelper.mhxy.article.net.ArticleDownloader;
import com.brimemex.pockethelper.mhxy.article.net.ArticleResult;
import com.brimemex.pockethelper.mhxy.article.viewpagerindicator.TabPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * The article tab: the article categories as tabs over a ViewPager, each page the category's
 * articles, paged by down_offset (pull up for more, pull down to reload). A tap opens the article.
 */
public class ArticleFragment extends BaseFragment {

    /**
     * Number of articles asked for per request, passed to getArticleList together with the page's
     * offset.
     */
    private static final int PAGE_LIMIT = 10;

    @ViewMapping(id = R.id.article_indicator)
    private TabPageIndicator mIndicator;
    @ViewMapping(id = R.id.article_pager)
    private ViewPager mViewPager;

    /**
     * Filled by loadCategories and read by CategoryPagerAdapter on every call, so it is cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<ActicleCategoryModel> mCategories = new ArrayList<ActicleCategoryModel>();
    private CategoryPagerAdapter mPagerAdapter;

    public ArticleFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_fragment;
    }

    @Override
    protected void init() {
        // Fills the @ViewMapping fields from the content view; the indicator and the pager stay
        // null until this runs.
        ViewMappingUtil.mapView(this, getContentView());
        getTopView().setTitleText(getString(R.string.article_title));
        getTopView().setBackImageVisibility(View.GONE);
        // The adapter has to be on the pager before setViewPager, which throws an
        // IllegalStateException when the pager has no adapter.
        mPagerAdapter = new CategoryPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        // The pager and the tabs start with zero pages; loadCategories fills them once the request
        // answers.
        loadCategories();
    }

    @Override
    public void onFailRequest() {
        // Loads the categories again from the start, through the same path as the first load.
        loadCategories();
    }

    private void loadCategories() {
        final Context context = getActivity();
        // The loading view covers the screen until the request answers, whether it succeeds or
        // fails.
        getmLoadingHelper().showLoadingView();
        new ArticleAsyncTask<ArrayList<ActicleCategoryModel>>() {

            @Override
            protected ArticleResult<ArrayList<ActicleCategoryModel>> onSendRequest() {
                return new ArticleDownloader(context).getList();
            }

            @Override
            public void onRequestForSuc(ArticleResult<ArrayList<ActicleCategoryModel>> result) {
                // A null or empty reply leaves any earlier categories and pages as they were, and
                // shows the empty view over them.
                if (result.getResult() == null || result.getResult().isEmpty()) {
                    getmLoadingHelper().showEmptyView(context);
                    return;
                }
                mCategories.clear();
                mCategories.addAll(result.getResult());
                getmLoadingHelper().showContentView();
                // The pager is told first, then the indicator, which rebuilds its tabs from the
                // adapter's count and page titles.
                mPagerAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
            }

            @Override
            protected void onRequestForFail(ArticleResult<ArrayList<ActicleCategoryModel>> result) {
                getmLoadingHelper().showRetryView(errorTips(context, result));
            }
        }.execute();
    }

    /**
     * Turns the result's error code into a message and falls back to the default retry tip; the
     * category load and every page's failures all use it.
     */
    private static String errorTips(Context context, ArticleResult<?> result) {
        return ArticleResult.getErrorTips(context, result.getErrorCode(),
                context.getString(R.string.result_error_default_retry_tips));
    }

    /**
     * Pager items are CategoryPage objects rather than views, so isViewFromObject matches a page
     * by its mView.
     */
    private class CategoryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategories.get(position).name;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each call creates a new page, which starts its own first-page load, so a page that
            // is destroyed and then shown again loads again.
            CategoryPage page = new CategoryPage(mCategories.get(position), container);
            container.addView(page.mView);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((CategoryPage) object).mView);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((CategoryPage) object).mView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so a new category list gets fresh pages that load from their
            // first page.
            return POSITION_NONE;
        }
    }

    /**
     * One category's articles. An empty down_offset asks for the first page, which replaces the
     * list; a later page is appended.
     */
    private class CategoryPage {
        private final ActicleCategoryModel mCategory;
        private final View mView;
        @ViewMapping(id = R.id.article_list)
        private PullToRefreshListView mListView;
        private final LoadingHelper mLoadingHelper;
        private final ArticleListAdapter mAdapter = new ArticleListAdapter();
        /**
         * The next page's offset as the server last reported it; the empty string asks for the
         * first page. It is kept when a reply carries no offset, so the next pull-up asks with the
         * same offset again.
         */
        private String mDownOffset = "";

        CategoryPage(ActicleCategoryModel category, ViewGroup container) {
            mCategory = category;
            // Inflated without attaching it to the container; instantiateItem adds it.
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.article_list_page, container, false);
            ViewMappingUtil.mapView(this, mView);
            // A tap on the retry view reloads the first page.
            mLoadingHelper = new LoadingHelper(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load("");
                }
            });
            mLoadingHelper.onCreateView(LayoutInflater.from(getActivity()), mListView);
            mListView.setAdapter(mAdapter);
            // BOTH turns on pull-down, which reloads the first page, and pull-up, which loads the
            // next page from mDownOffset.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    load("");
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    load(mDownOffset);
                }
            });
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The model is final so that the callback below writes into the same object
                    // the list holds.
                    final ArticleModel model = (ArticleModel) parent.getAdapter().getItem(position);
                    startActivity(ArticleDetailActivity.getStartIntent(getActivity(), model, position,
                            "ArticleFragment", new ArticleDetailActivity.OnDataChangedListener() {
                                @Override
                                public void onDataChanged(int isFav) {
                                    // The list's own model takes the flag, so the row keeps the
                                    // detail screen's last reported favourite state.
                                    model.setIsFavo(isFav);
                                }
                            }));
                }
            });
            // The loading view is shown only when the page is created; pull-down reloads and
            // retries keep the current view until the answer arrives.
            mLoadingHelper.showLoadingView();
            load("");
        }

        /**
         * An empty downOffset asks for the first page. Both outcomes end the pull-to-refresh
         * spinner first.
         */
        private void load(final String downOffset) {
            final Context context = getActivity();
            new ArticleAsyncTask<ArrayList<ArticleModel>>() {

                @Override
                protected ArticleResult<ArrayList<ArticleModel>> onSendRequest() {
                    return new ArticleDownloader(context).getArticleList(mCategory.tag, downOffset,
                            PAGE_LIMIT, mCategory.id);
                }

                @Override
                public void onRequestForSuc(ArticleResult<ArrayList<ArticleModel>> result) {
                    mListView.onRefreshComplete();
                    // A null list is treated as an empty one.
                    ArrayList<ArticleModel> articles = result.getResult() == null
                            ? new ArrayList<ArticleModel>() : result.getResult();
                    // For example, load("") clears the list and shows whatever came back, while
                    // load with a non-empty offset and zero articles keeps the list and shows the
                    // no-more toast.
                    boolean firstPage = StringUtil.isNullOrEmpty(downOffset);
                    if (firstPage) {
                        mAdapter.mArticles.clear();
                    } else if (articles.isEmpty()) {
                        ToastManager.getInstance(context).makeToast(getString(R.string.article_no_more), false);
                    }
                    mAdapter.mArticles.addAll(articles);
                    mAdapter.notifyDataSetChanged();
                    // An empty offset in the reply keeps the old one.
                    if (!StringUtil.isNullOrEmpty(result.getDownOffset())) {
                        mDownOffset = result.getDownOffset();
                    }
                    // The empty view appears only when nothing is listed at all, for example after
                    // a first page with no articles.
                    if (mAdapter.mArticles.isEmpty()) {
                        mLoadingHelper.showEmptyView(context);
                    } else {
                        mLoadingHelper.showContentView();
                    }
                }

                @Override
                protected void onRequestForFail(ArticleResult<ArrayList<ArticleModel>> result) {
                    mListView.onRefreshComplete();
                    // A failure with articles already listed keeps them on screen and only shows a
                    // toast; with nothing listed it shows the retry view.
                    if (mAdapter.mArticles.isEmpty()) {
                        mLoadingHelper.showRetryView(errorTips(context, result));
                    } else {
                        ToastManager.getInstance(context).makeToast(errorTips(context, result), false);
                    }
                }
            }.execute();
        }
    }

    /**
     * Holds one page's articles; CategoryPage edits mArticles directly and then calls
     * notifyDataSetChanged.
     */
    private class ArticleListAdapter extends BaseAdapter {
        private final ArrayList<ArticleModel> mArticles = new ArrayList<ArticleModel>();

        @Override
        public int getCount() {
            return mArticles.size();
        }

        @Override
        public ArticleModel getItem(int position) {
            return mArticles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is used as it is; its title, digest and comment text are all set
                // again below for the current article.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.article_list_item, parent, false);
            }
            ArticleModel model = getItem(position);
            ((TextView) convertView.findViewById(R.id.article_item_title)).setText(model.title);
            ((TextView) convertView.findViewById(R.id.article_item_digest)).setText(model.digest);
            ((TextView) convertView.findViewById(R.id.article_item_comment)).setText(
                    getString(R.string.article_comment_count, model.comment_count));
            ImageLoaderUtil.displayImage(model.picUrl, (ImageView) convertView.findViewById(R.id.article_item_pic),
                    getActivity());
            return convertView;
        }
    }
}

/*
 * Hosts the bottom-tab shell. Five Tab objects, each owning a stack of fragments, are kept in a
 * SparseArray keyed by tab id. selectTab hides the current tab's top fragment and shows or adds
 * the chosen tab's top fragment in one transaction that is committed and run at once. In onCreate,
 * views must be mapped before setBottomActions and initTabs read the buttons, and initTabs must
 * run before selectFirstTab looks tabs up. Back goes first to the current tab's stack; once
 * nothing is left to pop, the first press shows an exit toast and a second press with no touch
 * between falls to the default handling.
 */
package com.brimemex.pockethelper.mhxy.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidplus.ui.ToastManager;
import com.brimemex.base.storage.SharedPreferencesUtil;
import com.brimemex.base.ui.BaseActivity;
import com.brimemex.base.ui.BaseFragment;
import com.brimemex.base.util.FileManager;
import com.brimemex.base.util.UmengUtil;
import com.brimemex.base.util.ViewMapping;
import com.brimemex.base.util.ViewMappingUtil;
import com.brimemex.pockethelper.mhxy.PocketHelperApplication;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.ArticleFragment;
import com.brimemex.pockethelper.mhxy.home.HomeFragment;
import com.brimemex.pockethelper.mhxy.person.PersonCenterFragment;
import com.brimemex.pockethelper.mhxy.service.FloatingService;
import com.brimemex.pockethelper.mhxy.service.GuardService;
import com.brimemex.pockethelper.mhxy.upgrade.UpgradeHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Stack;

@ViewMapping(id = R.layout.main_tab_activity)
public class MainTabActivity extends BaseActivity {
    private SharedPreferencesUtil util;
    /**
     * Tab ids serve as keys in mTabs and as button tags; the click handler has cases only for
     * HOME, ARTICLE and MORE.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ARTICLE = 1;
    public static final int TAB_FORUM = 2;
    public static final int TAB_WELFARE = 3;
    public static final int TAB_MORE = 4;

    @ViewMapping(id = R.id.home_layout)
    private LinearLayout mHomeLayout;
    @ViewMapping(id = R.id.article_layout)
    private LinearLayout mArticleLayout;
    @ViewMapping(id = R.id.more_layout)
    private LinearLayout mMoreLayout;

    @ViewMapping(id = R.id.home_img)
    private ImageView mHomeImage;
    @ViewMapping(id = R.id.article_img)
    private ImageView mArticleImage;
    @ViewMapping(id = R.id.more_img)
    private ImageView mMoreImage;

    @ViewMapping(id = R.id.home_btn)
    private Button mHomeBtn;
    @ViewMapping(id = R.id.article_btn)
    private Button mArticleBtn;
    @ViewMapping(id = R.id.forum_btn)
    private Button mForumBtn;
    @ViewMapping(id = R.id.welfare_btn)
    private Button mWelfareBtn;
    @ViewMapping(id = R.id.more_btn)
    private Button mMoreBtn;

    /**
     * Each tag picks a fragment class in getFragmentClass and becomes the FragmentManager tag when
     * that fragment is first added.
     */
    public static final String F_HOME = "Home_Fragment";
    public static final String F_ARTICLE = "Article_Fragment";
    public static final String F_FORUM = "Forum_Fragment";
    public static final String F_WELFARE = "Welfare_Fragment";
    public static final String F_MORE = "More_Fragment";

    private SparseArray<Tab> mTabs = new SparseArray<Tab>();

    /**
     * Stays null until the first selectTab, and getCurrentFragment and goBack dereference it, so
     * they need a tab to have been selected.
     */
    private Tab mTabNow; // 当前tab

    private FragmentManager mFragmentManager;

    /**
     * Set by a Back press that had nothing left to pop and cleared by any touch, so leaving takes
     * two Back presses in a row.
     */
    private boolean mIsExit;


    /**
     * A forced close from the upgrade check finishes this activity; the newest-version callback
     * does nothing.
     */
    private UpgradeHelper.OnApkUpgradeChecked mOnApkUpgradChecked = new UpgradeHelper.OnApkUpgradeChecked() {

        @Override
        public void onNewestVersion() {
        }

        @Override
        public void onForceClose() {
            finish();
        }
    };

    /**
     * Because super is not called, FragmentManager state is not written to the bundle, so a
     * recreated activity builds fresh tab fragments in onCreate instead of restoring the old ones.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewMappingUtil.mapView(this, this);
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        MobclickAgent.openActivityDurationTrack(false); //禁止默认的页面统计方式，这样将不会再自动统计Activity。
        // 30000 ms, which is 30 s, is passed to Umeng as the session-continue interval.
        MobclickAgent.setSessionContinueMillis(30000L);
        mFragmentManager = getSupportFragmentManager();
        FileManager.initFileDirs();
        util = SharedPreferencesUtil.getInstance(this);
        // Clears the first-use flag once the main screen has been reached.
        util.setFirstUse(false);
        setBottomActions();
        initTabs();
        // Must come after initTabs because selectTab takes the Tab from mTabs; with an empty map
        // it would get null.
        selectFirstTab(TAB_HOME);
        UpgradeHelper upgradeHelper = new UpgradeHelper(this, mOnApkUpgradChecked);
        upgradeHelper.start(false);
        Intent GuardintentService = new Intent(this, GuardService.class);
        GuardintentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(GuardintentService);

        Intent intentService = new Intent(this, FloatingService.class);
        intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(intentService);
    }

    public boolean ServiceisWorked() {
        // Scans up to 60 running services and returns true when one has FloatingService's class
        // name.
        ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(60);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.brimemex.pockethelper.mhxy.service.FloatingService")) {

                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtil.onResumeFragmentActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPauseFragmentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Application-wide release runs when this activity is destroyed.
        PocketHelperApplication.appRelease();
    }

    public BaseFragment getCurrentFragment() {
        // Returns the top of the current tab's fragment stack, not necessarily the tab's root
        // fragment.
        return mTabNow.getFragment();
    }

    private void setBottomActions() {
        // Views are told apart by view id, not by the tags set on the buttons, so a layout and its
        // button lead to the same tab.
        View.OnClickListener mTabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab is chosen by a tap on its layout or on its button.
                switch (v.getId()) {
                    case R.id.home_layout:
                    case R.id.home_btn:
                        MobclickAgent.onEvent(MainTabActivity.this, "action_home");
                        // The highlight on the three layouts is updated before the fragments
                        // switch; selectTab changes the selected state of the buttons by itself.
                        setselectTabSelected(TAB_HOME);
                        selectTab(TAB_HOME);
                        break;
                    case R.id.article_layout:
                    case R.id.article_btn:
                        MobclickAgent.onEvent(MainTabActivity.this, "action_article");
                        setselectTabSelected(TAB_ARTICLE);
                        selectTab(TAB_ARTICLE);
                        break;
                    case R.id.more_layout:
                    case R.id.more_btn:
                        MobclickAgent.onEvent(MainTabActivity.this, "action_person");
                        setselectTabSelected(TAB_MORE);
                        selectTab(TAB_MORE);
                        break;
                    default:
                        break;
                }
            }
        };
        mHomeBtn.setTag(TAB_HOME);
        mHomeBtn.setOnClickListener(mTabClick);
        mArticleBtn.setTag(TAB_ARTICLE);
        mArticleBtn.setOnClickListener(mTabClick);
        mForumBtn.setTag(TAB_FORUM);
        mForumBtn.setOnClickListener(mTabClick);
        mWelfareBtn.setTag(TAB_WELFARE);
        mWelfareBtn.setOnClickListener(mTabClick);
        mMoreBtn.setTag(TAB_MORE);
        mMoreBtn.setOnClickListener(mTabClick);

        mHomeLayout.setOnClickListener(mTabClick);
        mArticleLayout.setOnClickListener(mTabClick);
        mMoreLayout.setOnClickListener(mTabClick);
    }

    private void initTabs() {
        // Each Tab constructor creates its root fragment at once, so all five are built here, but
        // a fragment is added to the container only the first time its tab is shown.
        addTab(new Tab(TAB_HOME, F_HOME, mHomeBtn));
        addTab(new Tab(TAB_ARTICLE, F_ARTICLE, mArticleBtn));
        addTab(new Tab(TAB_FORUM, F_FORUM, mForumBtn));
        addTab(new Tab(TAB_WELFARE, F_WELFARE, mWelfareBtn));
        addTab(new Tab(TAB_MORE, F_MORE, mMoreBtn));
    }

    private void selectFirstTab(int tabId) {
        selectTab(tabId);
        setselectTabSelected(tabId);
    }

    private void setselectTabSelected(int tabId) {
        // Only three layouts exist, so any other id, including forum and welfare, falls to the
        // default and highlights Home.
        switch (tabId) {
            case TAB_HOME:
                mHomeLayout.setSelected(true);
                mArticleLayout.setSelected(false);
                mMoreLayout.setSelected(false);
                break;
            case TAB_ARTICLE:
                mHomeLayout.setSelected(false);
                mArticleLayout.setSelected(true);
                mMoreLayout.setSelected(false);
                break;
            case TAB_MORE:
                mHomeLayout.setSelected(false);
                mArticleLayout.setSelected(false);
                mMoreLayout.setSelected(true);
                break;
            default:
                mHomeLayout.setSelected(true);
                mArticleLayout.setSelected(false);
                mMoreLayout.setSelected(false);
                break;
        }
    }

    private void addTab(Tab tab) {
        // A second tab with the same id replaces the first.
        mTabs.put(tab.id, tab);
    }

    public BaseFragment findTabById(int tabid) {
        Tab tab = mTabs.get(tabid);
        // Returns null for an id that has no tab, instead of throwing.
        return tab == null ? null : tab.getFragment();
    }

    public void selectTab(int tabid) {
        // The id must be registered: a null tab reaches tab.show and throws. Selecting the tab
        // that is already current does nothing.
        Tab tab = mTabs.get(tabid);
        if (mTabNow != tab) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (mTabNow != null) {
                mTabNow.hide(transaction);
            }
            tab.show(transaction);
            transaction.setTransition(FragmentTransaction.TRANSIT_UNSET);
            transaction.commit();
            // Running the commit at once means the new fragment is already added when mTabNow
            // changes, so the next isAdded check in Tab.show sees it and does not add it twice.
            mFragmentManager.executePendingTransactions();
            mTabNow = tab;
        }
    }

    private void beforeShowFragment(BaseFragment f) {
    }

    public boolean goBack() {
        // 如果当前tab的fragment不是栈底，那么先执行fragment的回退
        return mTabNow.goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a stack of only Home and a fragment that refuses goBack makes the first Back
        // show the toast and set mIsExit; a second Back with no touch between skips this branch
        // and reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (goBack()) {
                return true;
            } else {
                if (!mIsExit) {
                    ToastManager.getInstance(this).makeToast(
                            getResources().getString(R.string.exit), false, false);
                    mIsExit = true;
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, even a tap between two Back presses, resets the exit step so the toast must
        // be shown again.
        mIsExit = false;
        return super.dispatchTouchEvent(ev);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MainTabActivity.class);
    }

    /**
     * One bottom tab; its stack holds the root fragment at the bottom and any fragments pushed on
     * top of it.
     */
    private class Tab {
        private int id;
        private String tag;
        private View view;

        private Stack<FragmentWrapper> fragments = new Stack<FragmentWrapper>();

        private Tab(int tabid, String tag, View view) {
            super();
            this.id = tabid;
            this.tag = tag;
            this.view = view;
            init();
        }

        private void init() {
            FragmentWrapper f = new FragmentWrapper();
            f.tag = tag;
            f.fragment = (BaseFragment) Fragment.instantiate(MainTabActivity.this,
                    getFragmentClass(tag).getName());
            fragments.push(f);
        }

        private void show(FragmentTransaction transaction) {
            view.setSelected(true);
            BaseFragment f = fragments.peek().fragment;
            beforeShowFragment(f);
            // hide and show on a transaction do not move a fragment through its lifecycle, so
            // onResume here and onPause in hide are called by hand to mark tab switches.
            if (f.isAdded()) {
                f.onResume();
                transaction.show(f);
            } else {
                if (!f.isAdded()) {
                    // The first showing adds the fragment to fragment_layout under the tab's tag.
                    transaction.add(R.id.fragment_layout, f, tag);
                }
            }
        }

        private void hide(FragmentTransaction transaction) {
            view.setSelected(false);
            // hide is called only on mTabNow from selectTab, so mTabNow's fragment is this tab's
            // top fragment.
            transaction.hide(mTabNow.getFragment());
            mTabNow.getFragment().onPause();
        }

        private BaseFragment getFragment() {
            return fragments.peek().fragment;
        }

        /**
         * Builds a fragment for the tag with data as its arguments, hides the current top
         * fragment, adds the new one to fragment_layout, runs the transaction at once and then
         * pushes it.
         */
        private void addFragment(String tag, Bundle data) {
            FragmentWrapper wrapper = new FragmentWrapper();
            wrapper.tag = tag;
            wrapper.fragment = (BaseFragment) Fragment.instantiate(MainTabActivity.this,
                    getFragmentClass(tag).getName(), data);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            while (fragments.search(wrapper.fragment) != -1) {
                transaction.remove(fragments.pop().fragment);
            }
            transaction.hide(fragments.peek().fragment);
            transaction.add(R.id.fragment_layout, wrapper.fragment);
            beforeShowFragment(wrapper.fragment);
            transaction.commit();
            mFragmentManager.executePendingTransactions();
            fragments.push(wrapper);
        }

        private boolean goBack() {
            // The top fragment gets the first chance to handle Back; only if it declines is a
            // fragment popped.
            if (fragments.peek().fragment.goBack()) {
                return true;
            } else {
                // Example: with a stack of Home and Detail, Detail is removed and Home shown,
                // returning true; with Home alone nothing is popped and false is returned, so the
                // root fragment always stays.
                if (fragments.size() > 1) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    FragmentWrapper remove = fragments.pop();
                    BaseFragment f = remove.fragment;
                    String tag = remove.tag;
                    transaction.remove(f);
                    BaseFragment showFragment = fragments.peek().fragment;
                    beforeShowFragment(showFragment);
                    transaction.show(showFragment);
                    transaction.commit();
                    mFragmentManager.executePendingTransactions();
                    return true;
                }
            }
            return false;
        }

        private Class<? extends Fragment> getFragmentClass(String tag) {
            // The tag must be one of the F_ constants; any other tag returns null, and init then
            // fails on getName. Forum and welfare both map to HomeFragment.
            Class<? extends Fragment> f = null;
            if (tag.equals(F_HOME)) {
                f = HomeFragment.class;
            } else if (tag.equals(F_ARTICLE)) {
                f = ArticleFragment.class;
            } else if (tag.equals(F_FORUM)) {
                f = HomeFragment.class;
            } else if (tag.equals(F_WELFARE)) {
                f = HomeFragment.class;
            } else if (tag.equals(F_MORE)) {
                f = PersonCenterFragment.class;
            }
            return f;
        }

        private class FragmentWrapper {
            private BaseFragment fragment;
            private String tag;

            @Override
            public boolean equals(Object o) {
                // Wrappers are equal when their tags match, whatever fragment instance they hold.
                return tag.equals(((FragmentWrapper) o).tag);
            }
        }
    }
}

/*
 * Hosts ArticleFragment in a bare FragmentActivity and follows one user path through it. The
 * category tabs load from the stub, the first tab's list shows its first page, and a pull-up at
 * the end adds the rest. A tap then opens an article's detail screen, and a tab tap switches the
 * pager to that category.
 */
package com.brimemex.pockethelper.mhxy.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brimemex.base.user.UserTestHelper;
import com.brimemex.pockethelper.mhxy.R;
import com.brimemex.pockethelper.mhxy.article.bean.ArticleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    @Test
    public void showsCategoriesPagesArticlesAndOpensOne() throws Exception {
        // Clears user state so no earlier login affects the fragment.
        UserTestHelper.reset(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ArticleFragment()).commit();
        // Runs the commit at once so the fragment's views exist before they are looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        // The tab views are children of the indicator's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.article_indicator)).getChildAt(0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.article_pager);
        // The stub gives three categories.
        UserTestHelper.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("攻略", ((android.widget.TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(true, tabs.getChildAt(0).isSelected());
        // The current page is added first; its list carries one header row.
        View pull = pager.getChildAt(0).findViewById(R.id.article_list);
        // Child 1 of the pull-to-refresh view is the inner ListView.
        ListView list = (ListView) ((ViewGroup) pull).getChildAt(1);
        // 11 rows are a first page of 10 plus the header.
        UserTestHelper.waitFor(() -> list.getCount() == 11);

        // Pulling up at the end brings the next page.
        list.setSelection(10);
        // Lets the selection settle so the list is at its end before the drag starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 up to y 100, the same gesture as a pull-up by hand.
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // 15 rows are 14 articles plus the header, so the second page brought 4.
        UserTestHelper.waitFor(() -> list.getCount() == 15);

        // Position 12 is the twelfth article once the header is counted, and its id is 112.
        list.performItemClick(null, 12, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        ArticleModel article = (ArticleModel) opened.getSerializableExtra("article_key");
        assertEquals("112", article.getArticleId());
        assertEquals("http://api.helper.example/mhxy/article/112.html", article.getUrl());

        // A tap on a tab shows its category.
        tabs.getChildAt(2).performClick();
        // The tap moves the pager to page 2 and selects that tab.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(true, tabs.getChildAt(2).isSelected());
    }
}

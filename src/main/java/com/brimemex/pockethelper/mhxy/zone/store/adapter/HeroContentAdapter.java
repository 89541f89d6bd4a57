/*
 * Supplies the tabs of an item's detail page to a ViewPager, each tab a fragment built for the
 * same heroId. Titles come from AppConfig.HERO_CONTENT_TITLE. The tab count defaults to that
 * array's length and can be changed through setTabCount, which also refreshes the pager.
 */
package com.brimemex.pockethelper.mhxy.zone.store.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brimemex.base.ui.BaseFragment;
import com.brimemex.pockethelper.mhxy.AppConfig;
import com.brimemex.pockethelper.mhxy.article.viewpagerindicator.IconPagerAdapter;
import com.brimemex.pockethelper.mhxy.zone.FlyMaterialFragment;
import com.brimemex.pockethelper.mhxy.zone.HeroMatchFragment;
import com.brimemex.pockethelper.mhxy.zone.ShowDetailFragment;

public class HeroContentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private int tabCount = AppConfig.HERO_CONTENT_TITLE.length;
    private String heroId;

    public HeroContentAdapter(FragmentManager fm, String _heroId) {
        super(fm);
        this.heroId = _heroId;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the title index below tabCount; for example, with tabCount 3, position
        // 4 gives title 1.
        return AppConfig.HERO_CONTENT_TITLE[position % tabCount];
    }

    @Override
    public Fragment getItem(int position) {

        // All three fragments are built on each call, and only the one at the clamped position is
        // returned. FragmentPagerAdapter calls getItem only when its FragmentManager does not
        // already hold that page.
        BaseFragment[] fragments = null;
        if (fragments == null) {
            fragments = new BaseFragment[3];
            ShowDetailFragment heroDetailFragment = ShowDetailFragment.newInstance(heroId ,"equipment_skill_filter" ,"");
            FlyMaterialFragment flyMaterialFragment = FlyMaterialFragment.newInstance(heroId);
            HeroMatchFragment heroMatchFragment = HeroMatchFragment.newInstance(heroId);
            fragments[0] = heroDetailFragment;
            fragments[1] = flyMaterialFragment;
            fragments[2] = heroMatchFragment;
        }
        if (position < 0) {
            position = 0;
        }
        // Positions outside 0 to 2 are clamped, so with a tabCount above 3 every extra tab gets
        // the last fragment; for example, position 3 returns the match fragment.
        if (position > 2) {
            position = 2;
        }
        return fragments[position];
    }

    @Override
    public int ItemSelector(int i) {
        return 0;
    }

    @Override
    public String[] getTitleTextColor() {
        return null;
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    public void setTabCount(int count) {
        tabCount = count;
        notifyDataSetChanged();
    }

}

/*
 * Supplies the fragments for one school's pager: the page count comes from
 * SchoolIntroViewPageFragment and every page gets a fresh fragment carrying the school id.
 */
package com.brimemex.pockethelper.mhxy.school.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brimemex.pockethelper.mhxy.school.SchoolIntroFragment;
import com.brimemex.pockethelper.mhxy.school.SchoolIntroViewPageFragment;
import com.brimemex.pockethelper.mhxy.school.SchoolRecommendFragment;

/**
 * The two pages of one school: the introduction, then the recommendations, each given the
 * school's id as the "ID" argument.
 */
public class SchoolViewPagerAdapter extends FragmentPagerAdapter {

    private String id;

    public SchoolViewPagerAdapter(FragmentManager fm, String id) {
        super(fm);
        this.id = id;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the TAB_RECOMMENT position gets the recommendation page; every other position, the
        // first included, gets the introduction.
        Fragment fragment = position == SchoolIntroViewPageFragment.TAB_RECOMMENT
                ? new SchoolRecommendFragment() : new SchoolIntroFragment();
        // A new Bundle per fragment, so pages never share argument state.
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return SchoolIntroViewPageFragment.TAB_ALL_COUNT;
    }
}

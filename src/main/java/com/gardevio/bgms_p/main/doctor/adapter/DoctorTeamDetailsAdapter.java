/*
 * Supplies a view pager's pages. The title array given at construction sets the page count and
 * each page title, while DoctorFragmentFactory builds the fragment for each position. A null or
 * empty array yields no pages.
 */
package com.gardevio.bgms_p.main.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardevio.bgms_p.main.doctor.FragmentFactory.DoctorFragmentFactory;

public class DoctorTeamDetailsAdapter extends FragmentStatePagerAdapter {

    private String[] mTitle ;

    public DoctorTeamDetailsAdapter(FragmentManager fm, String[] title) {
        super(fm);
        mTitle = title ;
    }

    @Override
    public Fragment getItem(int position) {
        return DoctorFragmentFactory.getFragment(position);
    }

    @Override
    public int getCount() {
       return mTitle != null && (mTitle.length) != 0 ? mTitle.length : 0;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the superclass title when the array is null or empty, though getCount
        // reports no pages in that case.
        return mTitle != null && mTitle.length != 0 ? mTitle[position] : super.getPageTitle(position);
    }

}

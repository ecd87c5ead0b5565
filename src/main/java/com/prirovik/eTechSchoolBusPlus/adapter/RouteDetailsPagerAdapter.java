/*
 * FragmentStatePagerAdapter giving the stops fragment at position 0 and the map fragment at every
 * other position. The page count is whatever the constructor receives. getItem builds a new
 * fragment on each call, and the state adapter saves and restores pages that leave the screen.
 */
package com.prirovik.eTechSchoolBusPlus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prirovik.eTechSchoolBusPlus.RouteDetailsActivity;
import com.prirovik.eTechSchoolBusPlus.RouteDetailsMapsActivity;

/**
 * Pages of RouteDetailsHomeActivity: page 0 is the stops list, page 1 the map.
 */
public class RouteDetailsPagerAdapter extends FragmentStatePagerAdapter {

    private int numOfTabs;

    public RouteDetailsPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 0 returns the map, so a count above 2 repeats the map page.
        if (position == 0) {
            return new RouteDetailsActivity();
        }
        return new RouteDetailsMapsActivity();
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }
}

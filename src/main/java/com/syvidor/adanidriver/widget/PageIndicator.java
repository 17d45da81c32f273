/*
 * Contract for a view that follows a ViewPager: it binds to a pager, optionally at a starting
 * page, and forwards page changes to another listener.
 */
package com.syvidor.adanidriver.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}

/*
 * Shows the help images in a swipeable pager, one page per item of SupportActivity's adapter.
 */
package com.syvidor.adanidriver.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.syvidor.adanidriver.R;

/**
 * The help pages: SupportActivity's image pages, swiped one after another.
 */
public class HelpPagerActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_pager);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is SupportActivity's nested class, created without a SupportActivity
        // instance; this screen's own fragment manager holds its pages.
        viewPager.setAdapter(new SupportActivity.ImageFragmentPagerAdapter(getSupportFragmentManager()));
    }
}

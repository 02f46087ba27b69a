/*
 * Builds a screen with a two-page pager of fragments titled Images and Videos, tabs linked to it,
 * an optional banner ad area, a rate button, a button that launches the com.whatsapp package, and
 * an interstitial shown before closing. onCreate sets the layout, then initViews binds the views
 * and wires the ad and buttons, then setupListeners fills the pager through the nested adapter and
 * links the tabs. initViews must run first, because setupListeners reads the backButton, viewPager
 * and tabLayout fields it assigns.
 */
package com.renranex.images.videoplayerfo.Activity.Whatsapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renranex.images.videoplayerfo.R;

import androidx.fragment.app.FragmentPagerAdapter;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.ui.status.fragments.ImageStatusFragment;
import app.media.player.core.ui.status.fragments.VideoStatusFragment;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.CommonUtils;
import app.media.player.core.util.AppRateHelper;

import java.util.ArrayList;
import java.util.List;

public class WAstatusActivity extends BaseActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backButton,whatsappButton;
    
    private void initViews() {
        findViewById(R.id.rK).setOnClickListener(v -> 
                AppRateHelper.rateApp(this));
        
        tabLayout = findViewById(R.id.bR);
        viewPager = findViewById(R.id.hX);
        backButton = findViewById(R.id.uu);
        whatsappButton = findViewById(R.id.Ru);
        LinearLayout btnll = findViewById(R.id.Ux);
        LinearLayout btnll1 = findViewById(R.id.Ax);
        LinearLayout adLayout = findViewById(R.id.lx);
        // The ad container is only shown when ads are enabled
        if(ActivityHelper.adsEnabled){
            adLayout.setVisibility(View.VISIBLE);
            ActivityHelper.loadBannerAd(this, btnll1, btnll, adLayout, 0, false);
        }
        else {
            adLayout.setVisibility(View.GONE);
        }

        whatsappButton.setOnClickListener(v->{
            CommonUtils.openApp(this, "com.whatsapp");
        });
    }
    
    private void setupListeners() {
        backButton.setOnClickListener(v -> onBackPressed());
        
        // The adapter must be set before setupWithViewPager, so the tabs are built from its page
        // titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }
    
    private void setupViewPager(ViewPager viewPager) {
        // With this behavior only the visible page's fragment reaches the resumed state; the other
        // is held at started.
        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new ImageStatusFragment(), "Images");
        adapter.addFragment(new VideoStatusFragment(), "Videos");
        viewPager.setAdapter(adapter);
        // A limit of one keeps the neighbouring page alive, so with two pages both fragments stay
        // attached.
        viewPager.setOffscreenPageLimit(1);
    }
    
    @Override
    public void onBackPressed() {
        ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                // finish runs whatever adShown is, so the screen closes whether or not an ad
                // appeared.
                finish();
            }
        });
    }
    
    /**
     * Keeps fragments and titles in two parallel lists, so index i gives page i's fragment and its
     * title.
     */
    public class StatusPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        
        public StatusPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }
        
        // Page count
        @Override
        public int getCount() {
            return fragments.size();
        }
        
        // Page title
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
        
        // Page fragment
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        
        /**
         * Both lists grow together here, which keeps their indexes aligned for getItem and
         * getPageTitle.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById call there looks up
        // views in it.
        setContentView(R.layout.j0);
        
        initViews();
        setupListeners();
    }
}

/*
 * Shows a loading dialog, then builds a three-tab pager of MediaFragment pages for the PHOTO,
 * VIDEO and GIF types, with tab titles from string resources. The dialog stays up until dismissPD
 * is called. dismissPD does nothing once the dialog is gone, so each tab may call it.
 */
package com.prirelor.activities;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirelor.R;
import com.prirelor.fragments.MediaFragment;

/**
 * The status saver: photo, video and GIF statuses in three tabs. A progress dialog shows until
 * the tabs have loaded their lists; MediaFragment closes it through dismissPD.
 */
public class MainActivity extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        progressDialog = new ProgressDialog(this);
        // Shown before the pager is built, so the dialog is already up when the tabs start
        // loading.
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // All three tabs are created at once, so each loads its list while the dialog shows.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager()));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void dismissPD() {
        // Checks isShowing, so a second or third call after the first dismissal does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    class MediaPagerAdapter extends FragmentPagerAdapter {
        /**
         * types and titles are parallel arrays: index 1 pairs VIDEO with the videos title.
         * getCount follows types only, so a new tab needs an entry in both.
         */
        String[] types = {"PHOTO", "VIDEO", "GIF"};
        int[] titles = {R.string.status_tab_photos, R.string.status_tab_videos, R.string.status_tab_gifs};

        MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment for each position, built from the type string at that index.
            return MediaFragment.newInstance(types[position]);
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}

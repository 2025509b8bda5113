/*
 * Sets up a two-page pager: page 0 nests the wallpaper and profile-picture strip fragments, and
 * page 1 is HealthTipsFragment. The pager is a public static field, so other classes can switch
 * pages without a reference to the activity. The field is replaced on each create, so it refers to
 * the latest instance.
 */
package com.prirelor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirelor.fragments.HealthTipsFragment;
import com.prirelor.fragments.HomeWallpapersFragment;
import com.prirelor.fragments.HomeWhatsAppDpFragment;

/**
 * The wishes home: page 0 holds the wallpaper and profile-picture strips, page 1 the grid of
 * profile-picture categories.
 */
public class HomeActivity2 extends AppCompatActivity {

    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new WishesPagerAdapter(getSupportFragmentManager()));
    }

    private static class WishesPagerAdapter extends FragmentPagerAdapter {

        WishesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 is the only other page. Position 0, or any other value, gives the strips
            // page.
            if (position == 1) {
                return new HealthTipsFragment();
            }
            return new WishesStripsFragment();
        }

        @Override
        public int getCount() {
            // Two pages, matching the two branches of getItem. Raising the count without a new
            // branch would only repeat the strips page.
            return 2;
        }
    }

    /**
     * Page 0: the wallpaper and profile-picture strips in a scroll view.
     */
    public static class WishesStripsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_wishes_strips, container, false);
            // Skipped after a restore, when the child fragment manager already holds both strip
            // fragments. Adding them again would place a second copy in each frame.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.flWallpapers, new HomeWallpapersFragment())
                        .add(R.id.flWhatsAppDp, new HomeWhatsAppDpFragment())
                        .commit();
            }
            return view;
        }
    }
}

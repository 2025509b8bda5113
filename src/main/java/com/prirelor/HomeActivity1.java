/*
 * Builds the home pager of seven pages from one adapter. Page 0 nests the content strips as child
 * fragments, and pages 1 to 6 each hold a single fragment. The pager and the ads choice are public
 * statics, so any class can reach them without a reference to the activity. ads_type is read again
 * from the "smsm_tur" preferences on every create and falls back to StartApp.
 */
package com.prirelor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirelor.fragments.AtoZServiceFragment;
import com.prirelor.fragments.HomeCinemaFragment;
import com.prirelor.fragments.HomeComediesFragment;
import com.prirelor.fragments.HomeFragment;
import com.prirelor.fragments.HomeFragment1;
import com.prirelor.fragments.HomeHealthFragment;
import com.prirelor.fragments.HomeMoviesFragment;
import com.prirelor.fragments.HomeNewsFragment;
import com.prirelor.fragments.HomeNotificationFragment;
import com.prirelor.fragments.HomeOtherAppsFragment;
import com.prirelor.fragments.HomePostFragment;
import com.prirelor.fragments.HomeVideoFragment;
import com.prirelor.fragments.HomeVideoSongsFragment;
import com.prirelor.fragments.HomeVideosFragment;
import com.prirelor.fragments.OnlineVoting;

/**
 * The app's home: a pager whose first page stacks the home strips; the strips' "more" links move
 * the pager to the later pages.
 */
public class HomeActivity1 extends AppCompatActivity {

    /**
     * Replaced on every onCreate, so it always points at the pager of the most recently created
     * home activity.
     */
    public static ViewPager viewPager;
    /**
     * Keeps this default until onCreate reads the saved value.
     */
    public static String ads_type = "StartApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home1);

        SharedPreferences sharedpreferences = getSharedPreferences("smsm_tur", MODE_PRIVATE);
        // A missing key keeps StartApp, the same value the field starts with.
        ads_type = sharedpreferences.getString("ads_type", "StartApp");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The strips jump straight to pages 4 to 6, whose fragments load in setUserVisibleHint and
        // need their activity then, so every page is kept attached.
        viewPager.setOffscreenPageLimit(6);
        // FragmentPagerAdapter keeps created pages in the support fragment manager. After a
        // recreation, getItem is not called again for pages that were restored.
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
    }

    private static class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 to 6 map one-to-one to fragments. Position 0, and any position outside
            // that range, falls to the strips page. These numbers are the targets the strips move
            // the pager to, so reordering the cases changes where those links land.
            switch (position) {
                case 1:
                    return new HomeNotificationFragment();
                case 2:
                    return new HomeFragment1();
                case 3:
                    return new HomePostFragment();
                case 4:
                    return new HomeFragment();
                case 5:
                    return new OnlineVoting();
                case 6:
                    return new AtoZServiceFragment();
                default:
                    return new HomeStripsFragment();
            }
        }

        @Override
        public int getCount() {
            // Must stay one more than the highest case above. A smaller count hides
            // AtoZServiceFragment, and a larger one adds extra strips pages.
            return 7;
        }
    }

    /**
     * Page 0: the home strips, one under another in a scroll view.
     */
    public static class HomeStripsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_home_strips, container, false);
            // Only on a first creation. After a restore, the child fragment manager brings back
            // the nine strip fragments itself, and adding them again would stack duplicates in
            // each frame.
            if (savedInstanceState == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.flHealth, new HomeHealthFragment())
                        .add(R.id.flNews, new HomeNewsFragment())
                        .add(R.id.flCinema, new HomeCinemaFragment())
                        .add(R.id.flVideo, new HomeVideoFragment())
                        .add(R.id.flMovies, new HomeMoviesFragment())
                        .add(R.id.flVideos, new HomeVideosFragment())
                        .add(R.id.flComedies, new HomeComediesFragment())
                        .add(R.id.flVideoSongs, new HomeVideoSongsFragment())
                        .add(R.id.flOtherApps, new HomeOtherAppsFragment())
                        .commit();
            }
            return view;
        }
    }
}

/*
 * Sets the toolbar as the action bar, joins a two-page ViewPager to the TabLayout, and routes the
 * menu's generate and settings items to their activities. The tabs take their number, order and
 * titles from ViewPagerAdapter, so getItem, getCount and getPageTitle must agree. Any other menu
 * item falls through to the default handling.
 */
package com.velvolin.barcodereader;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Main screen: the scan tab, then the history tab, and a menu that opens the generator and the
 * settings.
 */
public class Tabs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The pager uses the support fragment manager because both tabs are androidx fragments.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled by getPageTitle, and keeps tab selection and
        // swipes in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tabs_menu, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_generate:
                startActivity(new Intent(this, Generator_Activity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, Settings.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Keeps the default behaviour, in which setUserVisibleHint tells the history tab that it came
     * into view.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the scan tab and every other position the history tab;
            // FragmentPagerAdapter asks for a page only when its fragment is not already held by
            // the manager.
            return position == 0 ? new OneFragment() : new TwoFragment();
        }

        @Override
        public int getCount() {
            // Limits positions to 0 and 1, the only two cases getItem and getPageTitle tell apart.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.scan : R.string.history);
        }
    }
}

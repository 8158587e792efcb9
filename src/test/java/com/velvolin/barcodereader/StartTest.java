/*
 * Checks the launch path end to end. SplashScreen must hand over to Tabs in a new, cleared task.
 * Tabs must show Scan and History tabs, backed by OneFragment and TwoFragment. The toolbar menu
 * must open Generator_Activity and Settings.
 */
package com.velvolin.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTabsWithScanAndHistory() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
        // The mask ignores any other flags, but both bits must be set. With only NEW_TASK present,
        // the AND yields NEW_TASK alone and the assertion fails.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);

        FragmentActivity tabs = Robolectric.buildActivity(Tabs.class, next).setup().get();
        // Without idling, fragments added by a posted transaction may not yet be listed, and the
        // index lookups below would fail.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("Scan", tabLayout.getTabAt(0).getText().toString());
        assertEquals("History", tabLayout.getTabAt(1).getText().toString());
        // The fragments are checked in the order the manager lists them: first OneFragment, then
        // TwoFragment.
        assertEquals(OneFragment.class, tabs.getSupportFragmentManager().getFragments().get(0).getClass());
        assertEquals(TwoFragment.class, tabs.getSupportFragmentManager().getFragments().get(1).getClass());
    }

    @Test
    public void menuOpensGeneratorAndSettings() {
        Activity tabs = StartApp.start();
        shadowOf(tabs).clickMenuItem(R.id.action_generate);
        assertEquals(Generator_Activity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this second read sees the
        // Settings intent rather than the Generator one again.
        shadowOf(tabs).clickMenuItem(R.id.action_settings);
        assertEquals(Settings.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }
}

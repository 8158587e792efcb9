/*
 * Robolectric tests for the settings screen, reached through the Tabs menu by openSettings. Each
 * call to openSettings starts SplashScreen and Tabs again through StartApp.start. One test flips
 * switches and checks the label text and the stored preference straight away. It then opens a
 * second Settings screen to see the stored values come back. The other test checks that Up from
 * Settings and from Generator both lead to Tabs.
 */
package com.velvolin.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static Activity openSettings() {
        Activity tabs = StartApp.start();
        shadowOf(tabs).clickMenuItem(R.id.action_settings);
        // The intent queued by the menu click is passed to buildActivity, because Robolectric only
        // records the start. setup then takes the activity through create, start and resume.
        return Robolectric.buildActivity(Settings.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
    }

    /**
     * Works only for ids whose view is a TextView; any other view type throws ClassCastException.
     */
    static String label(Activity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void switchesAreStoredAtOnceAndRestored() {
        Activity settings = openSettings();
        SwitchCompat clip = settings.findViewById(R.id.switch_clip);
        // These are the states on first use: clipboard copying on, launching off.
        assertTrue(clip.isChecked());
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_launch)).isChecked());
        assertEquals("Result will be copied to clipboard", label(settings, R.id.clipboardTextView));

        clip.performClick();
        ((SwitchCompat) settings.findViewById(R.id.switch_quick)).performClick();
        assertEquals("Result will not be copied to clipboard", label(settings, R.id.clipboardTextView));
        // The default passed here is true, so reading false proves the click wrote the preference
        // before the screen was left.
        assertFalse(settings.getSharedPreferences(Settings.mypreference, Context.MODE_PRIVATE).getBoolean(Settings.SwitchClip, true));

        // The second Settings instance reads the same preference file, so its switches show the
        // stored values rather than the defaults.
        Activity reopened = openSettings();
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.switch_clip)).isChecked());
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switch_quick)).isChecked());
        assertEquals("Don't close scanner after successful scan", label(reopened, R.id.quickTextView));
    }

    @Test
    public void upReturnsToTabs() {
        Activity settings = openSettings();
        shadowOf(settings).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(settings).getNextStartedActivity();
        assertEquals(Tabs.class.getName(), up.getComponent().getClassName());

        Activity generator = GeneratorTest.openGenerator();
        shadowOf(generator).clickMenuItem(android.R.id.home);
        assertEquals(Tabs.class.getName(), shadowOf(generator).getNextStartedActivity().getComponent().getClassName());
    }
}

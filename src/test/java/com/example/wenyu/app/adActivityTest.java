/*
 * Tests the splash screen adActivity. Opened from the launcher, it closes once no ad arrives. In
 * tap mode it waits for a tap on jiazaiView. For a VIP the automatic mode ends at once, but tap
 * mode still waits. Each test picks the mode through the static Constant.adDialogVaule before
 * building the activity.
 */
package com.example.wenyu.app;

import android.app.Application;
import android.view.View;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.example.wenyu.app.mainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class adActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Constant fields are static and outlive a single test in the same JVM, so every flag the
        // splash reads is reset here.
        Constant.isKP = true;
        Constant.isCP = true;
        Constant.isVip = false;
        Constant.hideAd = false;
        utils.setNewInfor(true, app);
        shadowOf(app).grantPermissions(mainActivityTest.P);
    }

    adActivity splash(int mode) {
        Constant.adDialogVaule = mode;
        return Robolectric.buildActivity(adActivity.class).setup().get();
    }

    @Test
    public void splashFromLauncherClosesWhenNoAdComes() {
        mainActivity m = Robolectric.buildActivity(mainActivity.class).setup().get();
        // Built from the intent the launcher actually started, so the splash receives that intent
        // rather than a blank one.
        adActivity ad = Robolectric.buildActivity(adActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(ad.adNativeLoader);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tapModeWaitsForTheTap() {
        adActivity ad = splash(1);
        idle();
        assertNotNull(ad.adNativeLoader);
        assertFalse(ad.isFinishing());
        assertEquals(View.GONE, ad.textView.getVisibility());
        assertEquals(View.VISIBLE, ad.jiazaiView.getVisibility());
        ad.jiazaiView.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skippedSplashDoesNotHoldTheApp() {
        Constant.isVip = true;
        assertTrue(splash(0).isFinishing());
        adActivity ad = splash(1);
        assertFalse(ad.isFinishing());
        assertEquals(View.VISIBLE, ad.jiazaiView.getVisibility());
        ad.jiazaiView.performClick();
        assertTrue(ad.isFinishing());
    }
}

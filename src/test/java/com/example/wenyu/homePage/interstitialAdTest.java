/*
 * Verifies that when interstitials are on, both localVoiceContentActivity and voiceHwActivity can
 * start an interstitial load whose ad never arrives without either screen finishing.
 */
package com.example.wenyu.homePage;

import com.example.wenyu.app.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.example.wenyu.app.mainActivityTest.idle;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class interstitialAdTest {

    @Test
    public void noInterstitialLeavesTheScreens() {
        // isCP on, with no VIP status and ads not hidden, is the state in which both screens load
        // interstitials.
        Constant.isCP = true;
        Constant.isVip = false;
        Constant.hideAd = false;
        Constant.voicePath = Constant.homePath + "t.wav";
        Constant.voiceName = "t";
        // The local voice screen prepares t.wav, so the shadow player needs a 1000 ms entry for
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.voicePath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        localVoiceContentActivity l = Robolectric.buildActivity(localVoiceContentActivity.class).setup().get();
        l.loadCp("c");
        voiceHwActivity h = Robolectric.buildActivity(voiceHwActivity.class).setup().get();
        h.loadCp("c");
        idle();
        // The ad loader was created but no ad object came back, and both screens stay open.
        assertNotNull(l.mTTAdNative);
        assertNotNull(h.mTTAdNative);
        assertNull(l.mTTAd);
        assertNull(h.mTTAd);
        assertFalse(l.isFinishing() || h.isFinishing());
    }
}

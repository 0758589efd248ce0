/*
 * Drives MainActivity's OpenGoogleAds under Robolectric and checks the ad callbacks sent to the
 * engine. Each shown ad produces three engine messages: open, then reward, then close. A following
 * ad is ready only once the main looper is idled, and opening before that adds no messages.
 */
package com.drararix.ads;

import static org.junit.Assert.assertEquals;

import com.drararix.testing.GameTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The engine's OpenGoogleAds through the rewarded ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdsTest extends GameTestBase {

    private static final List<String> SHOWN = Arrays.asList("GameMain.CallScriptFunc(11001|open)",
            "GameMain.CallScriptFunc(11003|reward)", "GameMain.CallScriptFunc(11002|close)");

    /**
     * Keeps only the messages with the 1100 prefix used by the three codes in SHOWN, so other
     * messages from launch do not change the counts.
     */
    private static List<String> adMessages() {
        List<String> out = new ArrayList<>();
        for (String m : engineMessages()) {
            if (m.startsWith("GameMain.CallScriptFunc(1100")) {
                out.add(m);
            }
        }
        return out;
    }

    @Test
    public void openShowsTheAdAndANewOneLoads() {
        launchGranted();
        activity.OpenGoogleAds();
        assertEquals(SHOWN, adMessages());
        idle();
        activity.OpenGoogleAds();
        // Six means the second open showed a full second ad after the first three messages, in the
        // same order.
        assertEquals(6, adMessages().size());
        assertEquals(SHOWN, adMessages().subList(3, 6));
    }

    @Test
    public void openWhileTheNextAdLoadsWaits() {
        launchGranted();
        activity.OpenGoogleAds();
        // The ad loaded after the close reports on the main thread, not yet idled.
        activity.OpenGoogleAds();
        assertEquals(3, adMessages().size());
        // A further attempt while the ad is still loading shows the toast instead of sending
        // messages.
        activity.OpenGoogleAds();
        assertEquals("ad is loading...", ShadowToast.getTextOfLatestToast());
        idle();
        activity.OpenGoogleAds();
        assertEquals(6, adMessages().size());
    }
}

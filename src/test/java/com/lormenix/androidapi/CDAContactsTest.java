/*
 * Robolectric tests of CDAContacts' device queries and of the events it passes to the Facebook and
 * Singular stubs; the events are read back from the device log under the tag that each stub
 * writes.
 */
package com.lormenix.androidapi;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CDAContactsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void versionNameComesFromTheManifest() {
        assertEquals("1.0", CDAContacts.GetAppVersionName(activity));
    }

    @Test
    public void countryFollowsTheLocale() {
        // Robolectric's default locale is en-US; setQualifiers changes it to German in Germany for
        // the rest of this test, and the country is expected to follow that change.
        assertEquals("US", CDAContacts.getCountry(activity));
        RuntimeEnvironment.setQualifiers("de-rDE");
        assertEquals("DE", CDAContacts.getCountry(activity));
    }

    @Test
    public void systemFeatureIsTheDevicesAnswer() {
        // The test expects a touchscreen to be present and a camera to be absent on Robolectric's
        // default device.
        assertTrue(CDAContacts.hasSystemFeature(activity, "android.hardware.touchscreen"));
        assertFalse(CDAContacts.hasSystemFeature(activity, "android.hardware.camera"));
    }

    @Test
    public void facebookEventsCarryTheirValues() {
        // Initialize comes first because the expected log begins with the activation line that the
        // AppEventsLogger stub writes, carrying the test's package name.
        CDAContacts.Initialize(activity);
        CDAContacts.LogCustomEvent("level_up");
        CDAContacts.LogPurchase(0.99, "USD");
        // XYZ is no currency that Java knows; the call is expected to throw
        // IllegalArgumentException and log nothing, so the expected list holds only three lines.
        assertThrows(IllegalArgumentException.class, () -> CDAContacts.LogPurchase(1, "XYZ"));
        assertEquals(List.of("activated for com.lormenix.androidapi", "event level_up", "purchase 0.99 USD"),
                messages("AppEvents"));
    }

    @Test
    public void singularLogsTheLifecycleEvents() {
        // Each call is expected to log its session change before its event, which fixes the order
        // of the four lines.
        CDAContacts.singularLogForeground(activity);
        CDAContacts.singularLogBackground();
        assertEquals(List.of("session resumed", "event app_foreground", "session paused", "event app_background"),
                messages("Singular"));
    }

    private static List<String> messages(String tag) {
        // Only the message text of each entry under the tag is compared, not its level.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(toList());
    }
}

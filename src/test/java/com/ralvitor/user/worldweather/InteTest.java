/*
 * Robolectric test of the inte activity's GPS check. It launches the activity twice, once with the
 * GPS provider enabled and once disabled. With GPS on it expects a "hello" toast and no started
 * activity; with GPS off it expects no toast and an intent to the location settings screen.
 */
package com.ralvitor.user.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The GPS check screen. */
@RunWith(RobolectricTestRunner.class)
public class InteTest {

    @Test
    public void gpsOnSaysHelloAndGpsOffOpensTheLocationSettings() {
        ActivityController<inte> on = start(true);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(on.get()).getNextStartedActivity());

        // Clears the first launch's toast, so the null check below sees only what the second
        // launch shows.
        ShadowToast.reset();
        ActivityController<inte> off = start(false);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(off.get()).getNextStartedActivity().getAction());
    }

    private static ActivityController<inte> start(boolean gps) {
        ActivityController<inte> controller = Robolectric.buildActivity(inte.class);
        LocationManager locationManager = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Set on the shadow before setup(), because the asserts right after setup show the check
        // has already run by then.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        return controller.setup();
    }
}

/*
 * Checks that LocationServer, asked for a single fix from a background thread under Robolectric,
 * reports exactly one failure when no location arrives. The worker thread is joined first so the
 * request is fully issued before the main looper is advanced. The `calls` field counts successes
 * and failures together, so a second report of any kind fails the test.
 */
package com.melmenia.pdlx.maptool;

import android.os.Looper;

import com.amap.api.location.AMapLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServerTest {
    private String failure;
    private int calls;

    @Test
    public void noFixEndsInOneFailure() throws Exception {
        LocationServer server = new LocationServer(RuntimeEnvironment.getApplication());
        Thread thread = new Thread(() -> server.setOnceLocation(new MapLocationCallback() {
            @Override
            public void locationSuccess(AMapLocation location) {
                calls++;
            }

            @Override
            public void locationFail(String message) {
                failure = message;
                calls++;
            }
        }));
        thread.start();
        thread.join();
        // Runs every task posted to the main looper with a delay of up to 11 seconds, so any
        // timeout scheduled there has fired before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotNull(failure);
        assertEquals(1, calls);
        server.onDestroyLocation();
    }
}

/*
 * Runs VideoAdLoader under Robolectric and records in one list what each load reports to its
 * listener: a received video URL or a failure message. The callbacks are queued on the main
 * looper, so each test idles the looper before it reads the list.
 */
package com.jalnotra.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdLoaderTest {

    /** A second load within three seconds of the first is turned away without a request. */
    @Test
    public void secondLoadWithinThreeSecondsIsThrottled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        VideoListener listener = into(heard);

        // run() is called directly on the test thread, so the second load starts while the first
        // one's report may still be waiting on the main looper.
        new VideoAdLoader(activity, "app", "key", listener, 1).run();
        new VideoAdLoader(activity, "app", "key", listener, 1).run();
        // Delivers the queued listener calls; without this the list could still be empty when the
        // asserts read it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        assertEquals("GET_AD_ERROR", heard.get(0));
        assertEquals("请求间隔过短", heard.get(1));
    }

    /** A load that fails before its request (a context that is no activity) tells its listener so. */
    @Test
    public void aLoadThatFailsTellsItsListener() {
        List<String> heard = new ArrayList<>();
        // The application context stands in as a context that is no activity.
        new VideoAdLoader(RuntimeEnvironment.getApplication(), "app", "key", into(heard), 1).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("GET_AD_ERROR"), heard);
    }

    /**
     * Both outcomes land in the same list, in call order: a success adds its URL and a failure
     * adds its message, dropping the code.
     */
    private static VideoListener into(List<String> heard) {
        return new VideoListener() {
            @Override
            public void onReceivedVideo(String videoUrl) {
                heard.add(videoUrl);
            }

            @Override
            public void onFailedReceived(int code, String message) {
                heard.add(message);
            }
        };
    }
}

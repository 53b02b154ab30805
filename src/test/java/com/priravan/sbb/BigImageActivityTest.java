/*
 * Opens the full-size image screen with an image address and a thumbnail rectangle in its extras,
 * runs 400 ms of main-looper time, then checks the thumbnail still sits at that rectangle but
 * fully transparent while the big image is visible at full scale, left edge at x 0 and pivot 0. A
 * click on the big image must finish the activity.
 */
package com.priravan.sbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.priravan.sbb.ui.activity.BigImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BigImageActivityTest {

    @Test
    public void imageGrowsFromTheThumbnailAndClosesOnATap() {
        StandInServer server = StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class)
                .putExtra("src", server.url() + "/img/chat.png")
                .putExtra("left", 40).putExtra("top", 200).putExtra("width", 90).putExtra("height", 60);
        BigImageActivity activity = Robolectric.buildActivity(BigImageActivity.class, intent).setup().get();
        ImageView thumb = activity.findViewById(R.id.thumb_image);
        ImageView big = activity.findViewById(R.id.big_image);
        // The main looper is paused under Robolectric, so this advances its clock by 400 ms to run
        // the posted animation frames; the checks below need the grow animation to have ended
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(40, thumb.getLeft());
        assertEquals(200, thumb.getTop());
        assertEquals(90, thumb.getWidth());
        assertEquals(60, thumb.getHeight());
        // Zero tolerance: the thumbnail must be exactly transparent once the big image has taken
        // its place.
        assertEquals(0f, thumb.getAlpha(), 0f);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(1f, big.getScaleX(), 0.001f);
        assertEquals(0f, big.getX(), 0.5f);
        assertEquals(0f, big.getPivotX(), 0f);

        big.performClick();
        assertTrue(activity.isFinishing());
        server.shutdown();
    }
}

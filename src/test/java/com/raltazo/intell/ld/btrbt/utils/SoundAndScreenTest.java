/*
 * Robolectric tests for four device utilities: sound effects played and stopped through
 * SoundPlayUtil, raw resources copied into the cache directory, screen-state broadcasts reported
 * through ScreenStateReceiver, and the overlay's text size. For the sound test, @Config swaps in
 * StreamSoundPool, so the pool's shadow hands out stream ids that differ from sample ids and
 * records every stop. Each test idles the main looper after acting, so that work queued there has
 * run before anything is asserted.
 */
package com.raltazo.intell.ld.btrbt.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltazo.intell.ld.btrbt.R;
import com.raltazo.intell.ld.btrbt.receiver.ScreenStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.OverlayGifViewer;

/** Sound effects, the raw resources' copies, the screen-state receiver and the overlay's text. */
@RunWith(RobolectricTestRunner.class)
public class SoundAndScreenTest {

    /**
     * One Robolectric application, used as the Context for every call in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's sound pool, where a played stream's id differs from its sample's. */
    @Implements(SoundPool.class)
    public static class StreamSoundPool extends ShadowSoundPool {
        /**
         * Stream ids passed to stop, in call order; the field is static so the test can read it
         * without holding the shadow instance.
         */
        static final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int iid) {
            // Calling super keeps the shadow's playback record, which getResourcePlaybacks reads.
            // The returned stream id is 100 plus the sample id: the expected "[101]" means sample
            // 1 was played as stream 101.
            super._play(soundId, left, right, priority, loop, rate, iid);
            return 100 + soundId;
        }

        @Implementation
        protected void stop(int streamId) {
            // Only records the id and does not call super.
            stopped.add(streamId);
        }
    }

    @Test
    @Config(shadows = StreamSoundPool.class)
    public void soundEffectPlaysAndStopsItsStream() {
        SoundPlayUtil.play(app, R.raw.net_connected);
        shadowOf(Looper.getMainLooper()).idle();
        // mSoundPool is private, so it is read by reflection; Shadow.extract yields a
        // StreamSoundPool because of the @Config shadow.
        StreamSoundPool pool = Shadow.extract(ReflectionHelpers.<SoundPool>getField(SoundPlayUtil.getInstance(), "mSoundPool"));
        // Playback is counted only after the pool reports this resource as loaded.
        pool.notifyResourceLoaded(R.raw.net_connected, true);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.net_connected).size());

        SoundPlayUtil.stop(app);
        shadowOf(Looper.getMainLooper()).idle();
        // stop must pass the stream id that play returned (101), not the sample id (1).
        assertEquals("[101]", StreamSoundPool.stopped.toString());
    }

    @Test
    public void rawResourcesAreCopiedToTheCache() throws Exception {
        RawUtils.copyResource(app, app.getCacheDir().getPath());
        // Each field of R.raw is one resource, so every raw resource must end up as one .png file
        // in the cache.
        assertEquals(R.raw.class.getFields().length, app.getCacheDir().list((dir, name) -> name.endsWith(".png")).length);
        try (InputStream raw = app.getResources().openRawResource(R.raw.greeting_1)) {
            // Byte-for-byte check of one copy: greeting_1 becomes greeting_1.png.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(app.getCacheDir(), "greeting_1.png").toPath()));
        }
    }

    /** On is told once within 500 ms of the last on; off always, and it opens the window again. */
    @Test
    public void screenStateReceiverDebouncesOn() {
        List<Boolean> changes = new ArrayList<>();
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        receiver.setScreenListener(changes::add);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        // Advances the main looper's clock by a second before the first broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT,
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            app.sendBroadcast(new Intent(action));
            // Broadcasts are 100 ms apart: ON at 0 gives true, USER_PRESENT at 100 adds nothing,
            // OFF at 200 gives false, and ON at 300 gives true again because OFF reopened the
            // window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[true, false, true]", changes.toString());
    }

    @Test
    public void overlayTextKeepsItsSize() {
        // The shadow window manager records every view added to it.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        new OverlayGifViewer(app).showText("Hi", 1);
        // The overlay's text is taken to be the last view added.
        TextView shown = (TextView) windows.getViews().get(windows.getViews().size() - 1);
        // Whatever the second argument to showText is, the shown text must keep the default
        // TextView text size.
        assertEquals(new TextView(app).getTextSize(), shown.getTextSize(), 0f);
    }
}

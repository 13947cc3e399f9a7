/*
 * Robolectric tests drive MainActivity through its ActivityController and observe its sound output
 * by hooking ShadowAudioTrack. Each written buffer lands in events, and helpers search there for a
 * bar's 16 step-sized slices in order. start() registers that hook, runs the activity to visible
 * and waits until the sound loader shows btnLayout. Most tests begin with it, and the After method
 * destroys the last controller built. Other checks read private fields by reflection, use shadowed
 * services for vibration, lock task mode and audio focus, and read log output under fixed tags.
 */
package com.jallania.mybabydrum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioFormat;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jallania.utility.AssetLoader;
import com.jallania.utility.SoundUpdater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MainActivityTest {
    /**
     * The byte length of one step: indexOfStep cuts step n of a bar as bytes n*STEP up to
     * (n+1)*STEP, and a bar is checked as 16 such steps.
     */
    private static final int STEP = 5512;
    /**
     * These are the six pattern bars (.d) and three fill bars (.f) that the loader writes into the
     * app's files directory, each byteDrumSize long.
     */
    private static final String[] FILES = {"0.d", "1.d", "2.d", "3.d", "4.d", "5.d", "0.f", "1.f", "2.f"};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** What reaches the AudioTrack as bytes, and the tones called, in the sound thread's order. */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
    /** Every write; events keeps only the first. */
    private final AtomicInteger writes = new AtomicInteger();

    interface Condition {
        boolean met();
    }

    /**
     * The hook is registered before the activity is built, so the very first writes are recorded
     * as well.
     */
    private void start() throws InterruptedException {
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack audioTrack, byte[] bytes, AudioFormat format) {
                if (writes.incrementAndGet() < 3000) events.add(bytes);
                // A device's write blocks while the step plays; here a step takes 5 ms.
                try {
                    // Without this delay the sound thread would write as fast as the JVM allows
                    // and fill the 3000-entry cap within moments.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        });
        // The activity field is set before waitFor runs, because the condition looks views up
        // through it.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        controller.start().resume().visible();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return view(R.id.btnLayout).getVisibility() == View.VISIBLE;
            }
        });
    }

    @After
    public void stop() {
        // soundsAreReusedUntilSongverChanges calls this between its own starts; afterwards the
        // After method destroys only the controller it built last.
        if (controller != null) controller.destroy();
    }

    /**
     * This polls up to 1000 times at 10 ms, about ten seconds plus looper work. Idling runs
     * callbacks posted from background threads, and the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.met(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private Drum drum(int child) {
        return (Drum) ((ViewGroup) view(R.id.drumSet)).getChildAt(child);
    }

    /**
     * A single read may return fewer bytes than asked, so the loop keeps reading until length
     * bytes are in. The stream is closed before returning.
     */
    private byte[] read(InputStream input, int length) throws Exception {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) read += input.read(bytes, read, length - read);
        input.close();
        return bytes;
    }

    private byte[] bar(String name) throws Exception {
        return read(activity.openFileInput(name), IAudioTrackManager.byteDrumSize);
    }

    /**
     * Returns the index of the first event at or after from that equals the step's slice, or -1.
     * For example, step 2 is bytes 11024 up to 16536 of the bar.
     */
    private int indexOfStep(byte[] bar, int step, int from) {
        byte[] slice = Arrays.copyOfRange(bar, step * STEP, step * STEP + STEP);
        synchronized (events) {
            for (int i = from; i < events.size(); i++) {
                if (events.get(i) instanceof byte[] && Arrays.equals((byte[]) events.get(i), slice)) return i;
            }
        }
        return -1;
    }

    /** Whether all 16 steps of the bar were written one after another, from event from on. */
    private boolean playedBar(byte[] bar, int from) {
        // Each place where step 0 occurs is tried in turn. Step k must sit exactly k events later,
        // so any other write between steps breaks that run, and the search moves on to the next
        // occurrence of step 0.
        for (int first = indexOfStep(bar, 0, from); first >= 0; first = indexOfStep(bar, 0, first + 1)) {
            int step = 1;
            while (step < 16 && indexOfStep(bar, step, first + step) == first + step) step++;
            if (step == 16) return true;
        }
        return false;
    }

    /** Waits until some pattern's whole bar has been written, from event from on. */
    private void waitForAPatternBar(final int from) throws Exception {
        final List<byte[]> bars = new ArrayList<byte[]>();
        // All six patterns are loaded, since the test does not control which pattern the drum
        // plays.
        for (int i = 0; i < 6; i++) bars.add(bar(i + ".d"));
        waitFor(new Condition() {
            @Override
            public boolean met() {
                for (byte[] bar : bars) if (playedBar(bar, from)) return true;
                return false;
            }
        });
    }

    private static boolean animated(Drum drum) {
        // This reads the Drum's private animation field by name; a rename of that field makes the
        // lookup fail.
        return ((Animation) ReflectionHelpers.getField(drum, "animation")).hasStarted();
    }

    private void touch(View view, int action, float x) {
        // Down time and event time are 0 and the meta state is 0. y is one pixel below the view's
        // top, and only x varies between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getTop() + 1, 0));
    }

    private boolean vibrated() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private int lockState() {
        return ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getLockTaskModeState();
    }

    /**
     * All messages logged under the tag are joined with newlines, so tests can check for
     * substrings and their order.
     */
    private String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void startShowsTheButtonsOnceTheSoundsAreMade() throws Exception {
        // Only onCreate has run here, so the window flags and the hidden buttons are checked
        // before any loading finishes.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        assertEquals(View.INVISIBLE, view(R.id.btnLayout).getVisibility());
        // The loader is the second child of btnParent, and it is kept here so it can be shown to
        // be detached once the buttons appear.
        final SoundUpdater loader = (SoundUpdater) ((ViewGroup) view(R.id.btnParent)).getChildAt(1);
        controller.start().resume().visible();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return view(R.id.btnLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertNull(loader.getParent());
        for (String name : FILES) {
            assertEquals(name, IAudioTrackManager.byteDrumSize, activity.getFileStreamPath(name).length());
        }
        assertEquals(1, activity.getSharedPreferences(activity.getPackageName(), 0).getInt("songver", 0));
        // The first fill puts the snare, scaled by 0.79, on step 0.
        short snare = littleEndian(read(activity.getAssets().open("pcm/ds.pcm"), 4), 2);
        assertEquals((short) (snare * 0.79f), littleEndian(bar("0.f"), 2));
    }

    @Test
    public void progressRunsToAHundredPercent() throws Exception {
        start();
        // A second loader is added after the first one has finished, and its own progress text is
        // read once its posted updates have run.
        SoundUpdater loader = new SoundUpdater(activity);
        ((ViewGroup) view(R.id.btnParent)).addView(loader);
        assertTrue(loader.updateSoundList());
        shadowOf(Looper.getMainLooper()).idle();
        // The progress label is the second child of the loader's first child.
        TextView progress = (TextView) ((ViewGroup) loader.getChildAt(0)).getChildAt(1);
        assertEquals("Preparing sounds 100%", progress.getText().toString());
    }

    @Test
    public void soundsAreReusedUntilSongverChanges() throws Exception {
        start();
        stop();
        // 0.d is truncated to zero bytes, so a rebuilt file would show up as a non-zero length.
        new FileOutputStream(activity.getFileStreamPath("0.d")).close();
        start();
        assertEquals("reused", 0, activity.getFileStreamPath("0.d").length());
        stop();

        // A new songver removes 0.d, 1.d, ... and 0.f, 1.f, ... up to the first gap, then remakes.
        activity.getSharedPreferences(activity.getPackageName(), 0).edit().putInt("songver", 0).commit();
        // No 3.f is ever written, so this empty 4.f lies past the gap and survives the removal.
        new FileOutputStream(activity.getFileStreamPath("4.f")).close();
        start();
        assertEquals(IAudioTrackManager.byteDrumSize, activity.getFileStreamPath("0.d").length());
        assertTrue(activity.getFileStreamPath("4.f").exists());
    }

    @Test
    public void padTouchPlaysItsSampleAnimatesAndVibrates() throws Exception {
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(vibrated());
        Drum snare = drum(1);
        touch(snare, MotionEvent.ACTION_DOWN, 1);
        assertTrue(vibrated());
        Object pool = ReflectionHelpers.getField(view(R.id.drumSet), "soundPool");
        // This reads the SoundPool shadow's private list of plays; exactly one entry shows that a
        // single touch played a single sample.
        List<?> played = ReflectionHelpers.getField(shadowOf((android.media.SoundPool) pool), "playedSounds");
        assertEquals(1, played.size());
        // The pad's animation begins on later main-thread work, so 50 ms are run before checking
        // that it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(animated(snare));
    }

    @Test
    public void anInflatedToggleShowsItsImageBeforeItIsToggled() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // The layout is inflated fresh, apart from the activity's own view tree, and the toggle's
        // background is checked before any click.
        View layout = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
        assertTrue(layout.findViewById(R.id.btnSong).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void songPlaysAndTheNextFollowsAtItsEnd() throws Exception {
        start();
        ToggleButton song = view(R.id.btnSong);
        song.performClick();
        assertTrue(song.isChecked());
        assertFalse(((ToggleButton) view(R.id.btnStop)).isChecked());
        final byte[][] songs = new byte[IAudioTrackManager.songs.length][];
        for (int i = 0; i < songs.length; i++) {
            // The first STEP bytes of each song file serve as the signature of that song's first
            // step.
            songs[i] = read(activity.getAssets().open("pcm/" + IAudioTrackManager.songs[i] + ".pcm"), STEP);
        }
        waitFor(new Condition() {
            @Override
            public boolean met() {
                for (int i = 0; i < songs.length; i++) {
                    int first = indexOfStep(songs[i], 0, 0);
                    // The condition needs song i's first step followed later by song i+1's. The
                    // modulo wraps the last song to the first, so the wrap-around also counts.
                    if (first >= 0 && indexOfStep(songs[(i + 1) % songs.length], 0, first) > first) return true;
                }
                return false;
            }
        });
    }

    @Test
    public void drumPlaysAPatternBarByBarAndAnimates() throws Exception {
        start();
        ToggleButton drum = view(R.id.btnDrum);
        drum.performClick();
        assertTrue(drum.isChecked());
        waitForAPatternBar(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The drum at child 5 gets an animation that repeats without end while the drum plays.
        assertEquals(Animation.INFINITE, drum(5).getAnimation().getRepeatCount());
        assertTrue("bass", animated(drum(0)));
        assertTrue("snare", animated(drum(1)));
    }

    @Test
    public void fillInPlaysABarThenTheNextPatternWithTheCrash() throws Exception {
        start();
        view(R.id.btnDrum).performClick();
        final ToggleButton fill = view(R.id.btnFillin);
        fill.performClick();
        assertTrue(fill.isChecked());
        final List<byte[]> fills = new ArrayList<byte[]>();
        for (int i = 0; i < 3; i++) fills.add(bar(i + ".f"));
        // A one-element array lets the anonymous Condition store the index it finds. The first
        // fill's step 0 to appear is kept, and the condition also waits for the fill toggle to
        // turn itself off.
        final int[] fillAt = {-1};
        waitFor(new Condition() {
            @Override
            public boolean met() {
                for (byte[] bar : fills) if (fillAt[0] < 0) fillAt[0] = indexOfStep(bar, 0, 0);
                return fillAt[0] >= 0 && !fill.isChecked();
            }
        });
        assertTrue("crash", animated(drum(6)));

        // Once the crash has run out, the pattern plays on as it is.
        waitForAPatternBar(fillAt[0] + 16);
    }

    private static short littleEndian(byte[] bytes, int offset) {
        // The low byte is masked so that its sign does not spread into the high bits, while the
        // high byte keeps the sample's sign. For example, bytes 0xfe, 0xff give -2.
        return (short) ((bytes[offset + 1] << 8) | (bytes[offset] & 0xff));
    }

    @Test
    public void stepsCallTheirDrumsAndTheCrashMixesInClamped() throws Exception {
        // Loud bars, reused by the loader as they are: every sample 30000.
        Context app = RuntimeEnvironment.getApplication();
        // The stored songver equals the one the loader expects, so it keeps these files instead of
        // remaking them.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("songver", 1).commit();
        byte[] loud = new byte[IAudioTrackManager.byteDrumSize];
        for (int i = 0; i < loud.length; i += 2) {
            // Each 16-bit sample is written low byte first, matching the little-endian layout the
            // manager reads.
            loud[i] = (byte) (30000 & 0xff);
            loud[i + 1] = (byte) (30000 >> 8);
        }
        for (String name : FILES) {
            FileOutputStream out = new FileOutputStream(app.getFileStreamPath(name));
            out.write(loud);
            out.close();
        }
        start();

        AudioTrackManager2 manager = new AudioTrackManager2(activity);
        // These checks cover both ends of the 16-bit range and a negative value, in both
        // directions.
        assertEquals(Short.MAX_VALUE, manager.littleEndianToShort(new byte[] {(byte) 0xff, 0x7f}, 0));
        assertEquals(Short.MIN_VALUE, manager.littleEndianToShort(new byte[] {0x00, (byte) 0x80}, 0));
        byte[] two = new byte[2];
        manager.writeShortToLittleEndian((short) -2, two, 0);
        assertArrayEquals(new byte[] {(byte) 0xfe, (byte) 0xff}, two);

        manager.setCallback(activity);
        manager.setToneCallback(new IAudioTrackManager.ToneCallback() {
            @Override
            public void onToneCall(int id) {
                events.add(id);
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }
        });
        // A fill asked for before the start takes the first bar; then pattern 5 starts with the crash.
        ReflectionHelpers.setField(manager, "drumIndex", 3);
        // Earlier writes from the activity's own loading are cleared, so the sequence starts with
        // this manager's output.
        events.clear();
        manager.onFillin();
        manager.onStartDrum();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return events.size() > 60;
            }
        });
        manager.onStop();
        StringBuilder sequence = new StringBuilder();
        // Each write becomes "w" and each tone id its digits, so a step that calls drums 0 and 1
        // reads as "w0w1w".
        for (Object event : events.subList(0, 60)) sequence.append(event instanceof byte[] ? "w" : event);
        String fills = "";
        for (int[] fill : IAudioTrackManager.dataFills) {
            StringBuilder steps = new StringBuilder("w");
            // The expected prefix is this fill's steps, then the crash and the next pattern. Any
            // fill whose prefix opens the sequence adds its string to fills.
            for (int drum : fill) steps.append(drum).append('w');
            if (sequence.toString().startsWith(steps + "71ww1wwww2ww1wwww2wwww1")) fills += steps;
        }
        assertTrue(sequence.toString(), fills.length() > 0);

        // With one-digit tone ids, each event adds one character. Index fills.length()+2 therefore
        // skips the fill and the two tones 7 and 1, and lands on the first write of the new
        // pattern, where the crash is mixed in.
        byte[] crash = (byte[]) events.get(fills.length() + 2);
        short max = 0;
        short min = Short.MAX_VALUE;
        for (int i = 0; i < crash.length; i += 2) {
            max = (short) Math.max(max, littleEndian(crash, i));
            min = (short) Math.min(min, littleEndian(crash, i));
        }
        // A 30000 bar plus the crash exceeds the 16-bit range, so the top value must be clamped to
        // Short.MAX_VALUE. A positive minimum shows that no sample wrapped around to a negative
        // value.
        assertEquals(Short.MAX_VALUE, max);
        assertTrue(min > 0);
    }

    @Test
    public void stopEndsAllSound() throws Exception {
        start();
        view(R.id.btnSong).performClick();
        view(R.id.btnDrum).performClick();
        ToggleButton stop = view(R.id.btnStop);
        stop.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToggleButton) view(R.id.btnSong)).isChecked());
        assertFalse(((ToggleButton) view(R.id.btnDrum)).isChecked());
        assertTrue(stop.isChecked());
        assertNull(drum(5).getAnimation());
        // If the count stays the same over 100 ms, the sound thread has stopped writing, not just
        // muted.
        int written = writes.get();
        Thread.sleep(100);
        assertEquals(written, writes.get());
    }

    @Test
    public void vibrationToggleIsStoredAndBuzzesWhenSwitchedOn() throws Exception {
        start();
        ToggleButton vibe = view(R.id.btnVibe);
        assertTrue(vibe.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        vibe.performClick();
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0).getBoolean("vibe", true));
        touch(drum(1), MotionEvent.ACTION_DOWN, 1);
        assertFalse(vibrated());
        vibe.performClick();
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), 0).getBoolean("vibe", false));
        assertTrue(vibrated());
    }

    @Test
    public void lockPinsTheScreenUnlessItIsPinnedAlready() throws Exception {
        start();
        view(R.id.btnLock).performClick();
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockState());
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        view(R.id.btnLock).performClick();
        assertEquals(ActivityManager.LOCK_TASK_MODE_PINNED, lockState());
    }

    @Test
    public void slidingExitToTheLeftEdgeUnpinsAndCloses() throws Exception {
        start();
        view(R.id.btnLock).performClick();
        View exit = view(R.id.btnExit);
        touch(exit, MotionEvent.ACTION_DOWN, exit.getLeft() + 10);
        assertEquals(View.VISIBLE, view(R.id.exitBg).getVisibility());
        assertNotNull(view(R.id.arraw).getAnimation());
        touch(exit, MotionEvent.ACTION_MOVE, 10);
        assertTrue(activity.isFinishing());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, lockState());
    }

    @Test
    public void lettingExitGoPutsItBackAndFadesTheBackground() throws Exception {
        start();
        View exit = view(R.id.btnExit);
        int left = exit.getLeft();
        touch(exit, MotionEvent.ACTION_DOWN, left + 10);
        touch(exit, MotionEvent.ACTION_MOVE, left - 100);
        touch(exit, MotionEvent.ACTION_UP, left - 100);
        assertEquals(left, exit.getLeft());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, view(R.id.exitBg).getVisibility());
    }

    @Test
    public void backIsIgnoredAndSoundPausesStopsAndResumes() throws Exception {
        start();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        view(R.id.btnSong).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return writes.get() > 2;
            }
        });
        controller.pause();
        // The first 100 ms let a write already in progress finish; after that, 200 ms with no new
        // write shows that playback is paused.
        Thread.sleep(100);
        final int paused = writes.get();
        Thread.sleep(200);
        assertEquals(paused, writes.get());
        controller.resume();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return writes.get() > paused;
            }
        });

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the activity's latest audio focus request, so calling it acts
        // as the system would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        Thread.sleep(100);
        final int lost = writes.get();
        Thread.sleep(200);
        assertEquals(lost, writes.get());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return writes.get() > lost;
            }
        });
        // A permanent focus loss is handled like pressing stop: the song toggle clears and the
        // stop toggle is checked.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ToggleButton) view(R.id.btnSong)).isChecked());
        assertTrue(((ToggleButton) view(R.id.btnStop)).isChecked());
    }

    @Test
    public void bannerIsTrackedAndAnOpenedAdUnpinsTheScreenUntilClosed() throws Exception {
        start();
        assertTrue(log("Tracker").contains("&t=screenview"));
        ViewGroup ads = view(R.id.adLayout);
        assertEquals(View.VISIBLE, ads.getVisibility());
        View banner = ads.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;
        // The banner is 320 dp wide in pixels at the test screen's density.
        assertEquals((int) (320 * density), banner.getWidth());
        assertTrue(log("AdView").contains("childDirected true"));
        assertTrue(log("Tracker").contains("&ea=load"));

        // Pinned: only an unpinning on open lets the close pin it again as a lock task.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        banner.performClick();
        String hits = log("Tracker");
        // The open, LeftApplication and close events are checked for this order in the Tracker
        // log.
        assertTrue(hits.indexOf("&ea=open") < hits.indexOf("&ea=LeftApplication"));
        assertTrue(hits.indexOf("&ea=LeftApplication") < hits.indexOf("&ea=close"));
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, lockState());
    }

    @Test
    public void aMissingImageIsReportedAndLeavesABlankOne() {
        AssetLoader.init(RuntimeEnvironment.getApplication());
        // A missing asset still yields a bitmap 15 pixels wide, and the FileNotFoundException is
        // logged under the FirebaseCrash tag.
        assertEquals(15, AssetLoader.loadBitmap("missing").getWidth());
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrash").get(0).throwable instanceof java.io.FileNotFoundException);
    }
}

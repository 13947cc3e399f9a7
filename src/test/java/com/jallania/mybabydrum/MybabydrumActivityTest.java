/*
 * Robolectric tests for MybabydrumActivity, whose DrumView fills the content area and whose four
 * toggles drive a MediaPlayer and a vibration setting. The Before method makes every raw sound
 * comparable by its file offset and gives it a one-second duration. After that it sets the
 * activity up fully, so each test starts from a resumed screen. Private fields are read by
 * reflection, and session events are read from the LocalyticsSession log tag.
 */
package com.jallania.mybabydrum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MybabydrumActivityTest {
    private ActivityController<MybabydrumActivity> controller;
    private MybabydrumActivity activity;
    private DrumView drumView;

    @Before
    public void start() {
        // Each raw sound is known by its place in the apk, and lasts a second.
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                return "raw@" + offset;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Each source reports a duration of 1000 ms and a preparation delay of 0.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        controller = Robolectric.buildActivity(MybabydrumActivity.class).setup();
        activity = controller.get();
        // The drum view is the first child of the content frame.
        drumView = (DrumView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    private ShadowMediaPlayer player() {
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "player"));
    }

    private DataSource raw(int id) {
        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(id);
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
    }

    private boolean played(String name) {
        SoundPool pool = ReflectionHelpers.getField(drumView, "soundPool");
        // The raw resource id is looked up by name, and the shadowed SoundPool is asked whether
        // that resource was played.
        return shadowOf(pool).wasResourcePlayed(activity.getResources().getIdentifier(name, "raw", activity.getPackageName()));
    }

    private void touch(int x, int y) {
        drumView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LocalyticsSession")) text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void startShowsTheKitTheTogglesAndTheBanner() throws InterruptedException {
        // The stop, song, drum and vibration toggles share one parent, and vibration starts
        // switched on.
        assertEquals(4, ((ViewGroup) toggle(R.id.toggleButton1).getParent()).getChildCount());
        assertTrue(toggle(R.id.toggleButton4).isChecked());
        assertTrue(log().startsWith("open"));
        // The banner is the first child of the toggles' grandparent, and it stays hidden right
        // after start.
        View banner = ((ViewGroup) toggle(R.id.toggleButton1).getParent().getParent()).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        // It shows a second after the latest resume, if 800 ms have really passed since then.
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A 50 dp banner height is checked here in pixels.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), banner.getHeight());
    }

    @Test
    public void touchingADrumVibratesPlaysItAndBouncesIt() {
        touch(560, 340);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(played("kick"));
        // Ys holds the drawn positions and drumYs the rest positions, so a larger drawn y shows
        // the hit kick moved down.
        int[] drawn = ReflectionHelpers.getField(drumView, "Ys");
        int[] rest = ReflectionHelpers.getField(drumView, "drumYs");
        assertTrue(drawn[0] > rest[0]);
    }

    @Test
    public void whereDrumsOverlapTheTopOneAloneIsHit() {
        // The crash (drawn later) reaches down over the kick's top edge.
        touch(600, 230);
        assertTrue(played("crash"));
        assertFalse(played("kick"));
    }

    @Test
    public void songsPlayInTurnAndWrapAround() {
        ToggleButton song = toggle(R.id.toggleButton2);
        song.performClick();
        assertEquals(raw(R.raw.apig), player().getDataSource());
        assertTrue(song.isChecked());
        // Six clicks in all move from the first song to littlestar.
        for (int i = 0; i < 5; i++) song.performClick();
        assertEquals(raw(R.raw.littlestar), player().getDataSource());
    }

    @Test
    public void drumLoopsOrSwitchesASongToItsDrumVersionInPlace() {
        ToggleButton drum = toggle(R.id.toggleButton3);
        drum.performClick();
        assertTrue(drum.isChecked());
        assertEquals(raw(R.raw.drumset1), player().getDataSource());
        // The seventh click in all brings the loop back to drumset1.
        for (int i = 0; i < 6; i++) drum.performClick();
        assertEquals("wrapped", raw(R.raw.drumset1), player().getDataSource());

        toggle(R.id.toggleButton2).performClick();
        player().setCurrentPosition(400);
        // The drum toggle is still checked from the loop, so this click turns it off while apig
        // keeps playing.
        drum.performClick();
        assertFalse(drum.isChecked());
        assertEquals(raw(R.raw.apig), player().getDataSource());
        player().setCurrentPosition(500);
        // Clicking again switches to the drum version of the current song at the same 500 ms
        // position.
        drum.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drum.isChecked());
        assertEquals(raw(R.raw.dapig), player().getDataSource());
        assertEquals(500, ((MediaPlayer) ReflectionHelpers.getField(activity, "player")).getCurrentPosition());
    }

    @Test
    public void stopSilencesBothPlayers() {
        toggle(R.id.toggleButton2).performClick();
        toggle(R.id.toggleButton1).performClick();
        assertFalse(toggle(R.id.toggleButton2).isChecked());
        assertFalse(toggle(R.id.toggleButton3).isChecked());
        // After stop the player is back in the idle state, and neither play toggle stays checked.
        assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
    }

    @Test
    public void vibrationToggleIsStored() {
        toggle(R.id.toggleButton4).performClick();
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0).getBoolean("vibe", true));
        assertFalse(drumView.isVibe);
    }

    @Test
    public void backTwiceWithinATimeLeaves() {
        activity.onBackPressed();
        // The first back press only shows the exit toast; the second one finishes the activity.
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAndPausesAreTaggedInTheSession() {
        controller.pause().resume();
        String events = log();
        assertTrue(events.contains("tagEvent Receive admob"));
        // A pause closes the session and the resume opens a new one, so a close comes before the
        // last open.
        assertTrue(events.indexOf("close") < events.lastIndexOf("open"));
    }
}

/*
 * Runs the app's single full-screen activity: it keeps the screen on, hides the system bars in
 * sticky immersive mode, and re-applies that mode whenever focus returns or the bars reappear.
 * onCreate follows a fixed order: the static setup of GoogleServiceManager and AssetLoader runs
 * first, and the GoogleServiceManager instance is built only after setContentView, because it
 * looks up the ad container in that layout. A lock button pins the task on Lollipop and later, a
 * vibration toggle keeps its state in shared preferences, and lifecycle callbacks are passed on to
 * the ad manager. The back key is ignored, so leaving goes through exit().
 */
package com.jallania.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jallania.mybabydrum.R;
import com.jallania.widget.ImageButton;
import com.jallania.widget.SlideExitButton;

public class ActivityManager extends Activity {
    private ImageButton btnLock;
    private SlideExitButton btnExit;
    private final static String tag = "ActivityManager";
    /**
     * System activity service, queried before pinning so an already pinned task is not pinned
     * again.
     */
    private android.app.ActivityManager manager;
    private GoogleServiceManager serviceManager;
    private Vibrator vibe;
    private ToggleButton btnVibe;
    /**
     * Private preferences named after the package; they hold the "vibe" flag across launches.
     */
    private SharedPreferences preferences;
    /**
     * Mirrors the toggle; it stays false if vibrator setup throws, and onVibe then does nothing.
     */
    private boolean isVibe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static setup comes first: both helpers keep this activity in static fields that the
        // constructor and bitmap loading use later.
        GoogleServiceManager.init(this);
        AssetLoader.init(this);

        manager = (android.app.ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Hardware volume keys then adjust the music stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // flags is an instance field set at construction, so it already holds its value
                // here even though it is declared below onCreate.
                getWindow().getDecorView().setSystemUiVisibility(flags);
                final View decorView = getWindow().getDecorView();
                decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-enter immersive mode once the fullscreen flag has been cleared.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
            }
        }
        catch(Exception e) {
            GoogleServiceManager.sendExcption(e);
        }
        setContentView(R.layout.activity_main);

        // Must follow setContentView: the constructor finds the ad container by id in this layout
        // and attaches the banner to it.
        serviceManager = new GoogleServiceManager();

        btnVibe = (ToggleButton) findViewById(R.id.btnVibe);
        btnExit = (SlideExitButton) findViewById(R.id.btnExit);
        btnLock = (ImageButton) findViewById(R.id.btnLock);
        btnExit.set(this,
                (RelativeLayout) findViewById(R.id.exitBg),
                (ImageView) findViewById(R.id.arraw));
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            btnLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLockTask();
                }
            });
        }
        else {
            btnLock.setVisibility(View.INVISIBLE);
            // Setting a zero width before the first layout pass keeps the hidden button from
            // taking space.
            btnLock.getLayoutParams().width = 0;
        }
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A short first pulse; if getting or using the vibrator throws, the preference and
            // listener setup below is skipped and the catch hides the toggle.
            vibe.vibrate(50);
            // Defaults to on when no value has been stored yet.
            isVibe = preferences.getBoolean("vibe", true);
            btnVibe.setChecked(isVibe);
            btnVibe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("vibe", b);
                        // commit writes synchronously; a failure is only shown as a toast, and the
                        // in-memory flag still follows the toggle.
                        editor.commit();
                    }
                    catch (Exception e) {
                        Toast.makeText(ActivityManager.this, e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    isVibe = b;
                    // Gives a 50 ms pulse as feedback when the toggle is switched on; switching it
                    // off stays silent.
                    onVibe();
                }
            });
        }
        catch(Exception e) {
            btnVibe.setVisibility(View.INVISIBLE);
            btnVibe.getLayoutParams().width = 0;
        }
    }

    /**
     * Sticky immersive mode: content is laid out behind the hidden status and navigation bars,
     * which come back only briefly after a swipe.
     */
    final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Regaining focus, for example after a dialog or an ad closes, can bring the bars
            // back, so the mode is applied again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }
        catch(Exception e) {
            GoogleServiceManager.sendExcption(e);
        }
    }

    /**
     * Vibrates for 50 ms when enabled; exceptions are swallowed so the feedback cannot interrupt
     * the caller.
     */
    public void onVibe() {
        if(isVibe) {
            try {
                vibe.vibrate(50);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused before the activity pauses and resumed only after the activity resumes.
        serviceManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceManager.onResume();
    }

    @Override
    public void startLockTask() {
        // Below API 21 the call does nothing, which matches the hidden lock button.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From API 23 the state query is used; if the task is already pinned, the system
            // escape hint is shown instead of pinning again.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (manager.getLockTaskModeState() == android.app.ActivityManager.LOCK_TASK_MODE_NONE) {
                    try {
                        super.startLockTask();
                    }
                    catch(Exception e) {
                        GoogleServiceManager.sendExcption(e);
                    }
                }
                else
                    showLockTaskEscapeMessage();
            } else {
                // On API 21 and 22, an already pinned task gets the app's own locked message.
                if (!manager.isInLockTaskMode()) {
                    try {
                        super.startLockTask();
                    }
                    catch(Exception e) {
                        GoogleServiceManager.sendExcption(e);
                    }
                }
                else
                    Toast.makeText(this, getString(R.string.locked), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void stopLockTask() {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Any exception from the system call is swallowed, so the ad callbacks can call
                // this freely.
                super.stopLockTask();
            }
            catch(Exception exception) {
            }
        }
    }

    /**
     * Back is consumed without calling super, so it does not finish the activity.
     */
    @Override
    public void onBackPressed() {
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        serviceManager.onDestroy();
        super.onDestroy();
    }
}

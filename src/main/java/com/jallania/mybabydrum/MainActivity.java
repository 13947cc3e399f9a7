/*
 * Hosts the drum kit and the playback buttons, and keeps the buttons hidden while a SoundUpdater
 * view runs. When soundUpdateComplete reports success, an AudioTrackManager2 is created and wired
 * to this activity for state callbacks and to the DrumSet for tone callbacks.
 * audioTrackLoadComplete then shows the buttons and attaches their click listeners. Engine
 * callbacks reach the views through runOnUiThread, which keeps the toggles in step with playback,
 * and lifecycle events go to the drum kit and, once it exists, to the engine.
 */
package com.jallania.mybabydrum;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.jallania.utility.ActivityManager;
import com.jallania.utility.GoogleServiceManager;
import com.jallania.utility.SoundUpdater;
import com.jallania.widget.ImageToggleButten;

public class MainActivity extends ActivityManager implements DrumSet.VibeCallback, IAudioTrackManager.Callback, SoundUpdater.Callback {
	private static final String tag = "MainActivity";

	private SoundUpdater soundUpdater;
	private DrumSet drumSet;

	private Animation btnSongAni, btnDrumAni, btnStopAni;
	private ToggleButton btnSong, btnDrum, btnFillin;
	private ImageToggleButten btnStop;
	private LinearLayout btn_layout;
	private RelativeLayout btn_parent;
	
	private IAudioTrackManager audioTrackManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		btn_layout = (LinearLayout)findViewById(R.id.btnLayout);
		// The buttons stay hidden and have no listeners until audioTrackLoadComplete, so no click
		// reaches audioTrackManager while it is null.
		btn_layout.setVisibility(View.INVISIBLE);
		
		drumSet = (DrumSet)findViewById(R.id.drumSet);
		drumSet.setVibeCallback(this);

		/* Button */
		btnSong = (ToggleButton) findViewById(R.id.btnSong);
		btnDrum = (ToggleButton) findViewById(R.id.btnDrum);
		btnStop = (ImageToggleButten) findViewById(R.id.btnStop);
		btnFillin = (ToggleButton) findViewById(R.id.btnFillin);
		
		btn_parent = (RelativeLayout)findViewById(R.id.btnParent);

		btnSong.setChecked(false);
		btnDrum.setChecked(false);
		// Starts in the stopped state, with only Stop checked.
		btnStop.setChecked(true);
		btnFillin.setChecked(false);
		
		soundUpdater = new SoundUpdater(this);
		soundUpdater.start(this);
		
		// The updater view is five button sizes wide and one high.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.button_m_size) * 5, getResources().getDimensionPixelSize(R.dimen.button_m_size));
        btn_parent.addView(soundUpdater, params);
	}
	
	@Override
	protected void onPause() {
		// audioTrackManager stays null until a successful sound update, which is why each
		// lifecycle method checks it.
		if(audioTrackManager != null) audioTrackManager.onPause();
		drumSet.onStopDrum();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (audioTrackManager != null) {
			audioTrackManager.onResume();
		}
	}
	
	@Override
	protected void onDestroy() {
		drumSet.onDestroy();
		if(audioTrackManager != null) audioTrackManager.onStop();
		super.onDestroy();
	}
	
	@Override
	public void audioTrackStop() {
		// Views may only change on the UI thread; this resets the toggles to the stopped state and
		// halts the drum loop.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnDrum.setChecked(false);
				btnSong.setChecked(false);
				btnStop.setChecked(true);
				drumSet.onStopDrum();
			}
		});
	}
	
	@Override
	public void audioTrackDrumStart() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnDrum.setChecked(true);
				drumSet.onStartDrum();
			}
		});
	}
	
	@Override
	public void audioTrackStopFillin() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnFillin.setChecked(false);
			}
		});
	}

	@Override
	public void audioTrackLoadComplete() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try{
					// Removing the view and dropping the reference lets the updater be collected;
					// a failure to remove it is only reported.
					btn_parent.removeView(soundUpdater);
				}catch(Exception e){
					GoogleServiceManager.sendExcption(e);
				}
				
				soundUpdater = null;
				System.gc();
				
				btn_layout.setVisibility(View.VISIBLE);
				
				// Pivot at the centre of a button_m_size square, so each button scales from 0.8 to
				// 1 around its middle over 500 ms.
				float pivotx = getResources().getDimensionPixelSize(R.dimen.button_m_size)/2.0f;
				float pivoty = getResources().getDimensionPixelSize(R.dimen.button_m_size)/2.0f;
				
				btnSongAni = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, pivotx, pivoty);
				btnSongAni.setDuration(500);
				btnSongAni.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));
				
				btnDrumAni = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, pivotx, pivoty);
				btnDrumAni.setDuration(500);
				btnDrumAni.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));
				
				btnStopAni = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, pivotx, pivoty);
				btnStopAni.setDuration(500);
				btnStopAni.setInterpolator(AnimationUtils.loadInterpolator(getApplicationContext(), android.R.anim.anticipate_overshoot_interpolator));

				btnSong.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnSong.setChecked(true);
						btnStop.setChecked(false);
						btnSong.startAnimation(btnSongAni);
						// Start and stop requests reach the engine only once it reports load
						// complete; the toggles and the animation change either way.
						if(audioTrackManager.isLoadComplete()) audioTrackManager.onStartSong();
					}
				});

				btnDrum.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnDrum.setChecked(true);
						btnStop.setChecked(false);
						btnDrum.startAnimation(btnDrumAni);
						if(audioTrackManager.isLoadComplete()) audioTrackManager.onStartDrum();
						// The drum kit animation starts even when the engine is not loaded.
						drumSet.onStartDrum();
					}
				});

				btnStop.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnSong.setChecked(false);
						btnDrum.setChecked(false);
						btnStop.setChecked(true);
						btnStop.startAnimation(btnStopAni);
						if(audioTrackManager.isLoadComplete()) audioTrackManager.onStop();
						drumSet.onStopDrum();
					}
				});

				btnFillin.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						btnFillin.setChecked(true);
						// Sent without the load check; audioTrackStopFillin unchecks this toggle
						// again.
						audioTrackManager.onFillin();
					}
				});
			}
		});
	}

	@Override
	public void soundUpdateComplete(boolean result) {
		// On a false result nothing happens, so the buttons stay hidden.
		if(result){
			audioTrackManager = new AudioTrackManager2(this);
			audioTrackManager.setCallback(this);
			audioTrackManager.setToneCallback(drumSet);
			// Called on the current thread; the method itself switches to the UI thread.
			audioTrackLoadComplete();
		}
	}
}

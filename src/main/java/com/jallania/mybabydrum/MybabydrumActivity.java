/*
 * Hosts the drum screen plus a row of toggle buttons that play nursery songs or drum loops in the
 * background, with an ad banner unless a companion pro package is found. onCreate stacks a
 * RelativeLayout over DrumView, puts the banner and inflated buttons in it, restores the vibration
 * setting and wires two MediaPlayers. player plays a song or one copy of a drum loop, and
 * subPlayer holds a second copy that a Timer alternates with it. stopSound, playNextDrum and
 * playNextSong share the timer, both players and the isSong and isDrum flags, and they lock the
 * activity just as the timer task does. Pausing stops playback and frees DrumView's sounds;
 * resuming reloads them.
 */
package com.jallania.mybabydrum;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MybabydrumActivity extends Activity implements AdListener {
	
	private static final String tag = "MybabydrumActivity";
	private static final String ADID = "YOUR_ADMOB_AD_UNIT_ID";
	
	/**
	 * songs and dsongs are parallel: the same songIndex picks a song and its drum version, so both
	 * arrays must keep the same length and order.
	 */
	private int[] songs = new int[]{R.raw.littlestar, R.raw.apig, R.raw.comingupthesunisround, R.raw.butterfly, R.raw.spider, R.raw.threebears};
	private int[] dsongs = new int[]{R.raw.dlittlestar, R.raw.dapig, R.raw.dcomingupthesunisround, R.raw.dbutterfly, R.raw.dspider, R.raw.dthreebears};
	/**
	 * Drum loops cycled by drumIndex when no song is playing.
	 */
	private int[] drums = new int[]{R.raw.drumset1, R.raw.drumset2, R.raw.drumset3, R.raw.drumset4, R.raw.drumset5, R.raw.drumset6};
	private int songIndex = 0;
	private int drumIndex = 0;
	/**
	 * Which player the next timer tick starts; true means subPlayer was started last.
	 */
	private boolean isSubDrum;
	
	private AssetFileDescriptor afd;
	private MediaPlayer player, subPlayer;
	
	private SharedPreferences preferences;
	private DrumView drumView;
	
	private AdView adView;
	private RelativeLayout layoutRoot;
	private AdRequest request;

	private boolean isPro = false;
	private boolean isVibe = true;
	/**
	 * In song mode, isDrum selects the drum version of the current song; in loop mode it is true
	 * while a loop plays.
	 */
	private boolean isDrum = false;
	private boolean isSong = false;
	private Toast toast;
	private Timer timer = null;
	private ToggleButton toggle1, toggle2, toggle3, toggle4;
	
	private long lastBackPressTime = 0;
	private long resumeTime;

	private LocalyticsSession localyticsSession;
	private Vibrator vibe;
	
	private AssetManager assetManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		assetManager = getAssets();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
	    localyticsSession.open();
		localyticsSession.upload();
		Configuration config = getResources().getConfiguration();
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		drumView = new DrumView(this, w, h, vibe);
        setContentView(drumView);
        layoutRoot = new RelativeLayout(this);
        // The RelativeLayout is added as a second content view on top of DrumView, so the banner
        // and buttons float over the drums.
        addContentView(layoutRoot, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// the pro app is recognised by its "pro" string resource; otherwise ads are shown
		try {
    		getPackageManager().getPackageInfo("com.jallania.mybabydrumpro", 0);
    		Context otherContext = createPackageContext("com.jallania.mybabydrumpro", 0);
    		Resources otherResources = otherContext.getResources();
    		int resId = otherResources.getIdentifier("pro", "string", "com.jallania.mybabydrumpro");
    		String pro = otherResources.getString(resId);
    		// Any failure here, including a missing package or resource, lands in the catch just
    		// like a mismatched string, so the ad setup lives in one place.
    		if(pro.equals("dokdo")) {
    			Log.d(tag, "is pro");
    			isPro = true;
    			localyticsSession.tagEvent("pro");
    		} else {
    			throw new Exception();
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
			// Large screens at high density or lower get the IAB banner and extra-large screens
			// the leaderboard; everything else, including large screens above high density, gets
			// the standard banner.
			if(size == Configuration.SCREENLAYOUT_SIZE_LARGE && getResources().getDisplayMetrics().densityDpi <= DisplayMetrics.DENSITY_HIGH) {
				adView = new AdView(this, AdSize.IAB_BANNER, ADID);
			} else if(size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				adView = new AdView(this, AdSize.IAB_LEADERBOARD, ADID);
			} else {
				adView = new AdView(this, AdSize.BANNER, ADID);
			}
			
	        layoutRoot.addView(adView);
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adView.getLayoutParams();
	        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			request = new AdRequest();
			request.addTestDevice(AdRequest.TEST_EMULATOR);
			request.addTestDevice("YOUR_TEST_DEVICE_ID");
			Set<String> keywords = new HashSet<String>();
			keywords.add("babe");
			keywords.add("toy");
			keywords.add("baby");
			request.setKeywords(keywords);
	        adView.setAdListener(this);
	        adView.loadAd(request);
	    }
		
		// Inflating with layoutRoot as parent attaches the button layout to it and returns
		// layoutRoot, which is searched for the toggles.
		View buttonView = inflater.inflate(R.layout.main, layoutRoot);
		
		toggle1 = (ToggleButton) buttonView.findViewById(R.id.toggleButton1);
		toggle2 = (ToggleButton) buttonView.findViewById(R.id.toggleButton2);
		toggle3 = (ToggleButton) buttonView.findViewById(R.id.toggleButton3);
		toggle4 = (ToggleButton) buttonView.findViewById(R.id.toggleButton4);

		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// Vibration defaults to on and persists under the "vibe" key; DrumView keeps its own copy,
		// which the listener below updates.
		isVibe = preferences.getBoolean("vibe", true);
		drumView.isVibe = isVibe;
		toggle4.setChecked(isVibe);
		toggle4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("vibe", isChecked);
				editor.commit();
				isVibe = isChecked;
				if(isVibe) vibe.vibrate(100);
				drumView.isVibe = isVibe;
			}
		});
		
		player = new MediaPlayer();
		subPlayer = new MediaPlayer();
		subPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Rewound rather than restarted, so the timer alone decides when this copy of the
				// loop plays again.
				subPlayer.seekTo(0);
			}
			
		});
		player.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// playNextSong and playNextDrum only prepare player, so playback begins here.
				player.start();
			}
		});
		player.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// In song mode a finished song moves to the next one; in loop mode player is
				// rewound so the timer can start it again.
				if(isSong) {
					playNextSong();
				} else {
					player.seekTo(0);
				}
			}
		});
		toggle1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stopSound();
				startVibe(50);
			}
		});
		
		toggle2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playNextSong();
				toggle1.setChecked(false);
				// Forced checked because a click on an already checked toggle would otherwise
				// uncheck it while a song starts.
				toggle2.setChecked(true);
				startVibe(50);
			}
		});
		
		toggle3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playNextDrum();
				toggle1.setChecked(false);
				startVibe(50);
			}
		});
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			drumView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	public void startVibe(int n) {
		if(isVibe) {
			vibe.vibrate(n);
		}
	}
	
	/**
	 * The timer is cancelled before the players are reset, so no tick can start a player that is
	 * being cleared.
	 */
	private synchronized void stopSound() {
		toggle2.setChecked(false);
		toggle3.setChecked(false);
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		subPlayer.reset();
		player.reset();
		isDrum = false;
		isSong = false;
	}
	
	private synchronized void playNextDrum() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		subPlayer.reset();
		
		int time = 0;
		// In song mode, pressing drums swaps between the plain and drum versions of the current
		// song at the same position. For example, at 12 s into a plain song, the drum version is
		// loaded and seeked to 12000 ms. Otherwise the next drum loop is loaded.
		if(isSong) {
			isDrum = !isDrum;
			time = player.getCurrentPosition();
			if(isDrum) {
				afd = getResources().openRawResourceFd(dsongs[songIndex]);
			} else {
				afd = getResources().openRawResourceFd(songs[songIndex]);
			}
		} else {
			afd = getResources().openRawResourceFd(drums[drumIndex]);
			isDrum = true;
		}
		toggle3.setChecked(isDrum);
		
		try {
			// Loop mode: subPlayer gets the loop, and player gets a fresh descriptor for the same
			// loop. For a 2000 ms loop, player starts when prepared, subPlayer at 2000 ms, player
			// again at 4000 ms, and so on.
			if(!isSong) {
				subPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
				subPlayer.prepare();
				subPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// alternate the two players so the drum loop keeps playing without a gap
				timer = new Timer();
				timer.scheduleAtFixedRate(new TimerTask() {
					private final Timer owner = timer;
					
					@Override
					public void run() {
						// Runs on the Timer thread. The first tick comes one loop length after
						// scheduling, and each player is restarted every second tick. A tick of a
						// timer that was cancelled meanwhile does nothing.
						synchronized(MybabydrumActivity.this) {
							if(owner != timer) return;
							isSubDrum = !isSubDrum;
							if(isSubDrum) {
								Log.d(tag, "sub");
								subPlayer.start();
							} else {
								Log.d(tag, "main");
								player.start();
							}
						}
					}
				}, subPlayer.getDuration(), subPlayer.getDuration());
				// Cleared so the first tick starts subPlayer; the tick cannot run first because it
				// waits for the lock this method holds.
				isSubDrum = false;
				afd.close();
				afd = getResources().openRawResourceFd(drums[drumIndex]);
			}
			
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			player.prepare();
			player.seekTo(time);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			afd.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		};
		// Advances even when only switching a song's version, and wraps to 0 after the sixth loop.
		drumIndex++;
		if(drumIndex == drums.length) drumIndex = 0;
	}
	
	private synchronized void playNextSong() {
		isSong = true;
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		subPlayer.reset();
		player.reset();
		// Incremented before use, so the first press after launch plays index 1; index 0 comes
		// round only after wrapping at six.
		songIndex++;
		if(songIndex == songs.length) songIndex = 0;
		
		// isDrum is kept across songs, so once the drum version is chosen, following songs also
		// play in their drum version.
		if(isDrum) {
			afd = getResources().openRawResourceFd(dsongs[songIndex]);
		} else {
			afd = getResources().openRawResourceFd(songs[songIndex]);
		}
		
		try {
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
			player.prepare();
			afd.close();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		localyticsSession.close();
	    localyticsSession.upload();
		drumView.onPause();
		stopSound();
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		localyticsSession.open();
		drumView.onResume();
		resumeTime = System.currentTimeMillis();
		// adView stays null for pro users, and instanceof is false for null, so the hiding step is
		// skipped.
		if(adView instanceof AdView) {
			adView.setVisibility(View.GONE);
			adView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Shown only if at least 800 ms have passed since the latest resume. If
					// another resume happens 500 ms after the first, this check fails, and the
					// banner waits for that resume's own delayed check.
					if(resumeTime + 800 < System.currentTimeMillis()) {
						adView.setVisibility(View.VISIBLE);
					}
				}
			}, 1000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		subPlayer.release();
	}
	
	@Override
	public void onBackPressed() {
		// A first press shows the exit toast; a second press within 1500 ms cancels the toast and
		// leaves.
		if (lastBackPressTime < System.currentTimeMillis() - 1500) {
			toast = Toast.makeText(this, R.string.exit, Toast.LENGTH_SHORT);
			toast.show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			if(toast != null) toast.cancel();
			super.onBackPressed();
		}
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		// Each ad outcome is recorded as an analytics event; the other listener callbacks do
		// nothing.
		localyticsSession.tagEvent("Failed admob");
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		localyticsSession.tagEvent("Receive admob");
	}

}

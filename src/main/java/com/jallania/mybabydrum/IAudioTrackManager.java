/*
 * Declares the audio engine contract (lifecycle, song, drum and fill-in controls, plus two
 * listener interfaces) along with shared constants for buffer sizes, a 16-step pattern grid, and
 * the pattern and song tables.
 */
package com.jallania.mybabydrum;

public interface IAudioTrackManager {
	static final String tag = "IAudioTrackManager";
	/**
	 * Twice byteRenderSize.
	 */
	static final int byteDrumSize = 88192;
	static final int byteRenderSize = 44096;
	static final int byteRenderOffset = 38584;
	
	static final int stepDrumSize = 16;
	static final int stepRenderSize = 8;
	
	/**
	 * Equals 22050 / 4 in integer division, a quarter second of samples at samplerate.
	 */
	static final int bufferSize = 5512;
	static final int samplerate = 22050;
	
	static final float mixVolume = 0.79f;
	
	/**
	 * Six patterns, each holding three lists of step positions that all fall within the 16 steps
	 * of stepDrumSize.
	 */
	static final int[][][] dataDrumSets = {
			{
				{0,2,4,6,8,10,12,14}, {0, 2, 6, 10}, {4, 12}
			},
			{
				{0,2,4,6,8,10,12,14}, {0, 10}, {4, 7, 9, 12}
			},
			{
				{0,2,4,6,8,10,12,14}, {0, 1, 6, 7}, {4, 12}
			},
			{
				{0,2,4,6,8,10,12,14}, {0, 2, 5, 7}, {4, 12}
			},
			{
				{0,2,4,6,8,10,12,14}, {0, 8}, {4, 12}
			},
			{
				{0,2,4,6,8,10,12,14}, {0, 2, 8}, {6, 12}
			}
	};
	
	/**
	 * Three rows of 16 values, one value per step.
	 */
	static final int[][] dataFills = {
		{2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5},
		
		{2, 2, 3, 3, 2, 2, 4, 4, 2, 2, 5, 5, 2, 2, 2, 2},
		
		{3, 2, 2, 2, 2, 3, 2, 2, 4, 2, 2, 3, 4, 2, 2, 2}
	};
	
	static final String[] songs = {
			"apig", "butterfly", "comingup", "littlestar", "spider", "threebears",
	};
	
	static final boolean isDrum = false;
	
	boolean onResume();

	void onPause();

	void onStartSong();

	void onStartDrum();

	void onFillin();

	void onStop();

	boolean isLoadComplete();

	void setCallback(Callback callback);

	/**
	 * DrumSet implements this: onToneCall animates the drum at that index, and onPause and
	 * onResume stop and start its looping animation.
	 */
	public static interface ToneCallback {
		void onToneCall(int id);
		void onResume();
		void onPause();
	}
	
	void setToneCallback(ToneCallback audioTrackManagerCallback);
	
	public static interface Callback {
	    void audioTrackStop();
	    void audioTrackStopFillin();
	    
		void audioTrackDrumStart();
		void audioTrackLoadComplete();
	}
}

/*
 * Builds an on-screen drum kit of eight Drum views, loads one WAV sample per drum into a
 * SoundPool, and plays that sample when a drum reports a touch through onDown. A single index
 * links the drum name array, the soundIndexs sample IDs and the drums array, so an id from a press
 * or from onToneCall picks both the sound and the view to animate. On each size change the kit is
 * scaled from a 1920x720 reference and repositioned relative to the snare, and a cover-scaled
 * background bitmap is rebuilt. The constructors call init, so the drums exist before any size or
 * tone callback.
 */
package com.jallania.mybabydrum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.jallania.utility.AssetLoader;
import com.jallania.utility.GoogleServiceManager;

public class DrumSet extends RelativeLayout implements Drum.Callback, IAudioTrackManager.ToneCallback{
	
	private static final String tag = "DrumSet";
	/**
	 * Asset base names in index order; entry i is loaded from pcm/<name>.wav into soundIndexs[i]
	 * and given to the Drum built with index i.
	 */
	private static final String[] drum = {"dh", "db", "ds", "dst", "dlt", "dft", "dr", "dc"};
	
	private Bitmap bgBitmap;
	
	private Drum drumBase;
	private Drum drumSnare;
	private Drum drumHC;
	private Drum drumCC;
	private Drum drumRC;
	private Drum drumFT;
	private Drum drumLT;
	private Drum drumST;
	
	private SoundPool soundPool;
	/**
	 * SoundPool sample IDs indexed like drum; onDown plays soundIndexs[id].
	 */
	private int[] soundIndexs;
	
	private VibeCallback vibeCallBack = null;
	
	interface VibeCallback{
		void onVibe();
	}
	
	public void setVibeCallback(VibeCallback vibeCallBack){
		this.vibeCallBack = vibeCallBack;
	}
	
	public DrumSet(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        init();
	}

	public DrumSet(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	public void onToneCall(int index){
		// The index follows the drum order, so 2 animates drumSnare, which is built from ds; an
		// index outside 0..7 throws here.
		drums[index].playAnimation();
	}

	public void init(){

		// Up to 10 samples can sound at the same time on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundIndexs = new int[drum.length];
		// One try covers the whole loop, so if any asset fails to open, the later entries of
		// soundIndexs keep their default 0 and the error is only reported.
		try {
			for(int i = 0; i < drum.length; i++){
				soundIndexs[i] = soundPool.load(this.getContext().getAssets().openFd("pcm/"+ drum[i] + ".wav"), 1);
			}
		} catch (Exception e) {
			GoogleServiceManager.sendExcption(e);
		}
		
        // The third argument matches the array index; the last is 1 for the drums built from dh,
        // dr and dc and 0 for the rest.
        drumHC = new Drum(getContext(), drum[0], 0, 1);
		drumBase = new Drum(getContext(), drum[1], 1, 0);
		drumSnare = new Drum(getContext(), drum[2], 2, 0);
		drumST = new Drum(getContext(), drum[3], 3, 0);
		drumLT = new Drum(getContext(), drum[4], 4, 0);
		drumFT = new Drum(getContext(), drum[5], 5, 0);
		drumRC = new Drum(getContext(), drum[6], 6, 1);
		drumCC = new Drum(getContext(), drum[7], 7, 1);
		
		// Same order as drum, so drums[i] pairs with soundIndexs[i]; onSizeChanged and onToneCall
		// iterate or index this array.
		drums = new Drum[]{
				drumHC, drumBase, 
				drumSnare, drumST, 
				drumLT, drumFT,
				drumRC, drumCC
		};
		
		// Children are added in a different order from drums; drumHC, drumCC and drumRC go in
		// last, so they draw above the others where they overlap.
		addView(drumBase);
		drumBase.setCallback(this);
		
		addView(drumSnare);
		drumSnare.setCallback(this);
		
		addView(drumFT);
		drumFT.setCallback(this);
		
		addView(drumLT);
		drumLT.setCallback(this);
		
		addView(drumST);
		drumST.setCallback(this);
		
		addView(drumHC);
		drumHC.setCallback(this);

		addView(drumCC);
		drumCC.setCallback(this);
	
		addView(drumRC);
		drumRC.setCallback(this);
		
		
	}
	
	public void onStartDrum(){
		drumHC.setLoop(true);
		drumHC.playAnimation();
	}
	
	/**
	 * Exceptions are swallowed so they do not escape to the pause or stop caller.
	 */
	public void onStopDrum(){
		try {
			drumHC.setLoop(false);
			drumHC.clearAnimation();
		} catch (Exception e) {}
	}

	@Override
	public void onDown(int id) {
		try {
			// Full volume on both channels, priority 0, no loop, normal rate; any exception,
			// including one from an unset vibe callback or an id outside the array, is dropped.
			soundPool.play(soundIndexs[id], 1f, 1f, 0, 0, 1.0f);
			vibeCallBack.onVibe();
		} catch (Exception e) {}
	}
	
	/**
	 * bgBitmap is null until the first onSizeChanged; the catch absorbs that case before the drums
	 * and the sound pool are released.
	 */
	public void onDestroy(){
		try {
			bgBitmap.recycle();
		} catch (Exception e) {}
		
		drumHC.onDestroy();
		drumBase.onDestroy();
		drumSnare.onDestroy();
		drumST.onDestroy();
		drumLT.onDestroy();
		drumFT.onDestroy();
		drumRC.onDestroy();
		drumCC.onDestroy();
		soundPool.release();
	}

	/**
	 * Reference size the drum positions are designed for; the kit is scaled by the smaller of the
	 * two ratios to fit inside the view.
	 */
	private float originalWidth = 1920f;
	private float originalHeight = 720f;
	
	/**
	 * Field initializers run before the constructor body calls init, so init's assignment is not
	 * overwritten by this null.
	 */
	private Drum[] drums = null;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d(tag, "onSizeChanged: " + w + ", " + h);
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero dimension would give a zero scale and a zero-size bitmap, which createBitmap
		// rejects.
		if(w == 0 || h == 0) return;
		
		float scaleW = (float)w / originalWidth;
		float scaleH = (float)h / originalHeight;
		// For a 960x720 view, scaleW is 0.5 and scaleH is 1.0, so every drum is scaled by 0.5.
		float scale = Math.min(scaleW, scaleH);
		for(Drum view : drums){
			view.setScale(scale);
			view.createAni();
		}
		
		/***********************************/
		/**drum layout **/
		/********************************/
		post(new Runnable() {
			
			@Override
			public void run() {
				// Runs later from the message queue, after the setScale and createAni calls above.
				// Each drum is placed by margins from the centre line halfw and from the bottom,
				// using the snare height as the vertical unit. drumSnare is centred on the bottom
				// and drumLT is centred above it.
				int halfw = w/2;
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(drumBase.width(), drumBase.height());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins((int)(halfw + drumSnare.width()*0.45), 0, 0, 0);
				drumBase.setLayoutParams(params);
				
				params = new RelativeLayout.LayoutParams(drumSnare.width(), drumSnare.height());
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				drumSnare.setLayoutParams(params);
				
				
				params = new RelativeLayout.LayoutParams(drumST.width(), drumST.height());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// With halfw 480 and a drumST width of 100, the left margin is 480 - 140 = 340,
				// and the drum sits 0.75 snare heights above the bottom.
				params.setMargins((int)(halfw - drumST.width()*1.4f), 0, 0, (int)(drumSnare.height()*0.75f));
				drumST.setLayoutParams(params);
				
				params = new RelativeLayout.LayoutParams(drumLT.width(), drumLT.height());
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins(0, 0, 0, (int)(drumSnare.height()*0.95f));
				drumLT.setLayoutParams(params);
				
				params = new RelativeLayout.LayoutParams(drumFT.width(), drumFT.height());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins((int)(halfw + drumLT.width()*0.4f), 0, 0, (int)(drumSnare.height()*0.65f));
				drumFT.setLayoutParams(params);
				
				params = new RelativeLayout.LayoutParams(drumHC.width(), drumHC.height());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins((int)(halfw - drumHC.width()*1.9f), 0, 0, (int)(drumSnare.height()*0.31f));
				drumHC.setLayoutParams(params);
				
				params = new RelativeLayout.LayoutParams(drumCC.width(), drumCC.height());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins((int)(halfw - drumCC.width()*1.9f), 0, 0, drumSnare.height());
				drumCC.setLayoutParams(params);
				
				params = new RelativeLayout.LayoutParams(drumRC.width(), drumRC.height());
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.setMargins(halfw + drumFT.width(), 0, 0, (int)(drumSnare.height() + drumRC.height()*0.25f));
				drumRC.setLayoutParams(params);
				
			}
		});

		/***********************************/
		/**background **/
		/********************************/
		Bitmap bmBg = AssetLoader.loadBitmap("bg");
		// RGB_565 has no alpha channel and uses two bytes per pixel.
		bgBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvasBg = new Canvas(bgBitmap);
		
		// Cover scale: the larger ratio fills both dimensions, so a 1000x500 image in a 1280x720
		// view gets max(1.28, 1.44) = 1.44 and is drawn 1440 wide.
		scale = Math.max((float)w / bmBg.getWidth(), (float)h / bmBg.getHeight());
		int x = (int)(scale * bmBg.getWidth());
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Centres the overflow horizontally, giving (1280 - 1440) / 2 = -80, and keeps the top
		// edge aligned.
		matrix.postTranslate((w - x)/2, 0);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setFilterBitmap(true);
		
		canvasBg.drawBitmap(bmBg, matrix, paint);
		
		setBackgroundDrawable(new BitmapDrawable(bgBitmap));
		// The source is no longer needed once it is drawn into bgBitmap.
		bmBg.recycle();

	} 
	
	@Override
	public void onPause(){
		// ToneCallback's pause and resume stop and restart the looping drumHC animation.
		onStopDrum();
	}
	
	@Override
	public void onResume(){
		onStartDrum();
	}
}

/*
 * Draws eight drum images, laid out on an 800x480 design scaled to the given screen. Touching a
 * drum plays its sound and briefly pushes the image down. The constructor decodes the background
 * and drum assets through decode, places each drum and stores its hit rectangle. onResume builds
 * the SoundPool and loads one raw sound per drum name, and onPause releases it. Touches go through
 * onTouchEvent to hitPoint, which offsets the drum's drawn Y by moveSize. onDraw then moves it
 * back by movePower per frame, calling invalidate until every drum is at rest.
 */
package com.jallania.mybabydrum;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrumView extends View {

	private static String tag = "DrumView";
	/**
	 * Each name is both an asset file name for the image and a raw resource name for the sound,
	 * and its index selects the slot in every parallel array below; positions are assigned by
	 * index.
	 */
	private String[] drumNames = {"kick", "snare", "tomn", "tomm", "toml", "crash", "hotcl", "hotop"};
	private Bitmap[] drums;
	private Vibrator vibrator;
	public boolean isVibe = true;
	private SoundPool soundPool;
	private int[] sounds;
	private int[] drumXs;
	private int[] drumYs;
	/**
	 * Ys holds the Y each drum is currently drawn at, while drumYs holds its resting Y; they
	 * differ only during a bounce.
	 */
	private int[] Ys;
	private int drumTotal;
	private Rect[] drumRects;
	/**
	 * Pixels per frame a struck drum moves back up; moveSize is how far a hit pushes it down. Both
	 * scale with height: at 960 px high, bY is 2.0, giving 16 and 40.
	 */
	private int movePower;
	private int moveSize;
	private AssetManager assetManager;

	public DrumView(Context context, int width, int height, Vibrator vibe) {
		super(context);
		vibrator = vibe;
		assetManager = context.getAssets();
		
		try {
			setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(decode(assetManager.open("bg")))));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		drumTotal = drumNames.length;
		drums = new Bitmap[drumTotal];
		drumYs = new int[drumTotal];
		drumXs = new int[drumTotal];
		Ys = new int[drumTotal];
		drumRects = new Rect[drumTotal];
		sounds = new int[drumTotal];
		
		// Scale factors against the 800x480 design; a 1600x960 screen gives 2.0 on both axes,
		// doubling every drum image.
		float bX = (float) (width / 800.0);
		float bY = (float) (height / 480.0);
		movePower = (int) (8 * bY);
		moveSize = (int) (20 * bY);
		Bitmap bitmap;
		for(int i = 0; i < drumTotal; i++) {
			try {
				bitmap = BitmapFactory.decodeStream(decode(assetManager.open(drumNames[i])));
				drums[i] = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * bX), (int)(bitmap.getHeight() * bY), true);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Each drum is placed by hand using fractions of the screen size and of its own scaled
		// image, so the layout keeps its proportions on any screen; index 0 sits flush in the
		// bottom-right corner.
		drumXs[0] = width - drums[0].getWidth();
		drumYs[0] = height - drums[0].getHeight();
		Ys[0] = drumYs[0];
		
		drumXs[1] = (int) (width / 2 - drums[1].getWidth() * 0.6f);
		drumYs[1] = height - drums[1].getHeight();
		Ys[1] = drumYs[1];
		
		drumXs[2] = (int) (width * 0.20f);
		drumYs[2] = (int) (height / 2 - drums[2].getHeight() * 0.55f);
		Ys[2] = drumYs[2];
		
		drumXs[3] = (int) (width * 0.37f);
		drumYs[3] = (int) (height / 2 - drums[3].getHeight() * 0.86f);
		Ys[3] = drumYs[3];
		
		drumXs[4] = (int) (width * 0.53f);
		drumYs[4] = (int) (height / 2 - drums[4].getHeight() * 0.45f);
		Ys[4] = drumYs[4];
		
		drumXs[5] = width - drums[5].getWidth();
		drumYs[5] = (int) (height * 0.20f);
		Ys[5] = drumYs[5];
		
		drumXs[6] = (int) (width * 0.01f);
		drumYs[6] = (int) (height * 0.55f);
		Ys[6] = drumYs[6];
		
		drumXs[7] = 0;
		drumYs[7] = (int) (height * 0.30f);
		Ys[7] = drumYs[7];
		
		// Hit rectangles use the resting position, so a drum in mid-bounce still answers to
		// touches at its rest area.
		for(int i = 0; i < drumTotal; i++) {
			drumRects[i] = new Rect(drumXs[i], drumYs[i], drumXs[i] + drums[i].getWidth(), drumYs[i] + drums[i].getHeight());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		boolean isUpdate = false;
		for(int i = 0; i < drumTotal; i++) {
			// With moveSize 40 and movePower 16, a struck drum is drawn at +24, +8 and -8 from
			// rest, then snaps back to rest on the fourth frame.
			if(Ys[i] > drumYs[i]) {
				isUpdate = true;
				Ys[i] -= movePower;
			} else {
				Ys[i] = drumYs[i];
			}
			canvas.drawBitmap(drums[i], drumXs[i], Ys[i], null);
		}
		if(isUpdate) {
			// Requests another frame only while some drum was still displaced, so the animation
			// stops by itself.
			invalidate();
		}
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int pointerId = 0;
		int pointerIndex = 0;
		// Masking strips the pointer index bits so ACTION_POINTER_DOWN is recognised for any extra
		// finger; moves and lifts are ignored, and returning true keeps the gesture coming.
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				try {
					hitPoint((int)event.getX(), (int)event.getY());
				} catch (Exception e) {}
				break;
			case MotionEvent.ACTION_POINTER_DOWN :
				pointerId = (action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
				try {
					pointerIndex = event.findPointerIndex(pointerId);
					hitPoint((int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
				} catch (Exception e) {}
				break;
		}
		return true;
	}
	
	private void hitPoint(int x, int y) {
		// Searches from the last index because later drums are drawn on top, so the topmost drum
		// wins where images overlap.
		for(int i = drumTotal - 1; i > -1; i--) {
			if(drumRects[i].contains(x, y)) {
				if(isVibe) vibrator.vibrate(100);
				try {
					soundPool.play(sounds[i], 1, 1, 0, 0, 1);
					// Set after play, inside the same try, so if playing fails the drum does not
					// bounce either.
					Ys[i] = drumYs[i] + moveSize;
				} catch (Exception e) {}
				invalidate();
				break;
			}
		}
	}
	
	public void onPause() {
		soundPool.release();
		soundPool = null;
	}
	
	public void onResume() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		for(int i = 0; i < drums.length; i++) {
			// Finds the raw sound by the drum's name at run time; a returned id is kept per drum
			// index for hitPoint.
			sounds[i] = soundPool.load(getContext(), getResources().getIdentifier(drumNames[i], "raw", getContext().getPackageName()), 1);
		}
	}
	
	/**
	 * Discards a 12-byte header, copies the rest into memory and returns a stream over it; the
	 * asset stream is always closed, and any failure yields null.
	 */
	public InputStream decode(InputStream is) {
		try {
			byte[] buffer = new byte[is.available()];
			// skip the 12-byte header in front of the asset data
			byte[] tempbuffer = new byte[12];
			is.read(tempbuffer);
			is.read(buffer);
			return new ByteArrayInputStream(buffer);
		} catch (Exception e) {
			return null;
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

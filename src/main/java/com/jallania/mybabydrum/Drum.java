/*
 * A tappable drum view: it draws an asset bitmap as its background, reports the index of every
 * finger press to a Callback and plays a short animation chosen by mode. setScale must come before
 * createAni, and createAni before any tap or setLoop, because they need the scaled size and the
 * animation object.
 */
package com.jallania.mybabydrum;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.jallania.utility.AssetLoader;

public class Drum extends View {

    interface Callback {
        void onDown(int index);
    }
    private static final String tag = Drum.class.getSimpleName();

    private Bitmap bg;
    private Animation animation;
    private float scale;
    private Callback callback = null;
    private int idx;
    private int mode;
    private int repetCount = 0;

    public Drum(Context c, String assetName, int idx, int type) {
        super(c);
        bg = AssetLoader.loadBitmap(assetName);
        this.idx = idx;
        this.mode = type;
        this.setBackgroundDrawable(new BitmapDrawable(bg));
    }

    public void setCallback(Callback cb) {
        callback = cb;
    }


    public void setScale(float s) {
        scale = s;
    }

    public void createAni() {
        // Mode 0 slides the drum up from 50 * scale pixels below its place in 100 ms. Mode 1
        // swings it from -10 to 10 degrees about its centre, 100 ms per swing, repeated 3 times
        // with direction reversing.
        switch(mode) {
            case 0:
                animation = new TranslateAnimation(0, 0, 50 * scale, 0);
                animation.setDuration(100);
                break;
            case 1:
                animation = new RotateAnimation(-10,10, width()/2,height()/2);
                animation.setDuration(100);
                repetCount = 3;
                animation.setRepeatCount(repetCount);
                animation.setRepeatMode(Animation.REVERSE);
                break;
            default:
                animation.setRepeatMode(Animation.REVERSE);
                break;
        }
    }

    public int width() {
        return (int)(bg.getWidth() * scale);
    }

    public int height() {
        return (int)(bg.getHeight() * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A second finger (pointer down) also counts as a hit. Returning true keeps the rest of
        // each gesture on this view.
        if(event.getActionMasked()==MotionEvent.ACTION_DOWN || event.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN) {
            callback.onDown(idx);
            playAnimation();
        }
        return true;
    }

    public void playAnimation() {

        // Posting runs the animation on the UI thread, so playAnimation may be called from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation(animation);
                invalidate();
            }
        });
    }

    public void setLoop(boolean isLoop) {
        // Ends an infinite loop by restoring the repeat count set in createAni, which is 0 for
        // mode 0.
        if(isLoop) {
            animation.setRepeatCount(Animation.INFINITE);
        } else {
            animation.setRepeatCount(repetCount);
        }
    }

    public void onDestroy() {
        // The background bitmap becomes unusable, so the view must not be drawn afterwards.
        bg.recycle();
    }
}

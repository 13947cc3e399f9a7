/*
 * An image button that exits the activity when dragged left to the screen edge. set must be called
 * before any touch, since onTouchEvent uses the animation, background and arrow it stores.
 * Pressing shows the background and loops an arrow slide. Releasing or cancelling snaps the button
 * back and fades the background over three seconds; the fade's end hides the background and stops
 * the arrow.
 */
package com.jallania.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallania.mybabydrum.R;
import com.jallania.utility.ActivityManager;

public class SlideExitButton extends ImageButton
{

	private static final String tag = "SlideExitButton";
	
	private Animation arrawAnimation = null;
	private ActivityManager activity;
	private RelativeLayout bgLayout;
	/**
	 * Half the width, so the finger position maps to the button's centre while dragging.
	 */
	private int offset;
	/**
	 * Left edge at the time of press, used both as the rightmost drag limit and as the snap-back
	 * position.
	 */
	private int oldX;
	private Animation animation;
	private BgAnimationListener animationListener;
	private ImageView arraw;

	
	public SlideExitButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SlideExitButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SlideExitButton(Context context)
	{
		super(context);
	}

	public void set(ActivityManager activity,RelativeLayout bg,ImageView arraw){
		this.activity=activity;
		this.bgLayout=bg;
		this.arraw=arraw;
		
		animation = new AlphaAnimation(1,0);
		animation.setDuration(3000);
		animationListener = new BgAnimationListener();
		animation.setAnimationListener(animationListener);
	}
	
	class BgAnimationListener implements Animation.AnimationListener{
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
				SlideExitButton.this.bgLayout.setVisibility(View.GONE);
				arrawAnimation.cancel();
			}
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Cancelling a running fade would fire onAnimationEnd and hide the background, so the
			// listener is detached first.
			animation.setAnimationListener(null);
			animation.cancel();
			bgLayout.setVisibility(View.VISIBLE);
			offset = getWidth()/2;
			oldX=getLeft();

			if(arrawAnimation == null){
			
			
				// Built once from the left edge at the first press: with left 500 and
				// button_m_size 100, the arrow slides 400 pixels left.
				arrawAnimation = new TranslateAnimation(0, 0-getLeft()+getResources().getDimensionPixelSize(R.dimen.button_m_size), 0, 0);
				arrawAnimation.setDuration(1000);
				arrawAnimation.setRepeatCount(Animation.INFINITE);
				arrawAnimation.setRepeatMode(Animation.RESTART);
	  
			}
			
		
			arraw.startAnimation(arrawAnimation);

			break;
		case MotionEvent.ACTION_MOVE:
			// Moves only while left of the start: with oldX 400, offset 50 and raw x 300, the new
			// left is 250.
			if(event.getRawX()-offset<oldX){
				int x=(int) event.getRawX()-offset;
				layout(x,getTop(),x+getWidth(),getBottom());
				if(getLeft()<=0){
					activity.stopLockTask();
					activity.exit();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			bgLayout.startAnimation(animation);
			// The listener is reattached after the fade starts, so its end hides the background
			// and stops the arrow.
			animation.setAnimationListener(animationListener);
			layout(oldX,getTop(),oldX+getWidth(),getBottom());
			break;
		}
		this.invalidate();
		// Consuming every event keeps move and up events coming to this view.
		return true;
	}	
}

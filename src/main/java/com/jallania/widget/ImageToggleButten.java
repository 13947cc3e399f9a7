/*
 * A toggle button whose background switches between two bitmaps loaded by AssetLoader from asset
 * names given as XML attributes. The attribute constructors load both images through set, and the
 * setChecked override reapplies the image that matches the current state.
 */
package com.jallania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.jallania.mybabydrum.R;
import com.jallania.utility.AssetLoader;

public class ImageToggleButten extends ToggleButton
{
	public final String tag="ImageToggleButten";
	
	/**
	 * Both stay null with the one-argument constructor or a failed load, and then setImage changes
	 * nothing.
	 */
	private BitmapDrawable bmpOn = null;
	private BitmapDrawable bmpOff = null;

	
	public ImageToggleButten(Context context) {
		
		super(context);
		
	}
	
	public ImageToggleButten(Context context,AttributeSet attrs){
		super(context,attrs);
		
		set(attrs);
		
	}
	
	public ImageToggleButten(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		set(attrs);
		
	}
	
	/**
	 * Width and height both default to button_m_size. Image is the off image and Image_checked
	 * the on image. If any step throws, the images may be partly set.
	 */
	private void set(AttributeSet attrs){
		if(attrs!=null){
			TypedArray typedArray=null;
			try{
				typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.ImageToggleButten);
				int w = typedArray.getDimensionPixelSize(R.styleable.ImageToggleButten_android_layout_width, getResources().getDimensionPixelSize(R.dimen.button_m_size));
				int h = typedArray.getDimensionPixelSize(R.styleable.ImageToggleButten_android_layout_height, getResources().getDimensionPixelSize(R.dimen.button_m_size));
				
				bmpOff = new BitmapDrawable(AssetLoader.loadBitmap(typedArray.getString(R.styleable.ImageToggleButten_Image),w,h));
				bmpOn = new BitmapDrawable(AssetLoader.loadBitmap(typedArray.getString(R.styleable.ImageToggleButten_Image_checked),w,h));
				setImage();
			}catch(Exception e){
				// Load errors are swallowed; the finally block still recycles the typed array.
				return;
			}finally{
				if(typedArray!=null){
					typedArray.recycle();
				}
			}
			
			
			
		}
	}
	
	@Override
	public void setChecked(boolean checked){
		super.setChecked(checked);
		setImage();
	}
	
	/**
	 * Does nothing until both images are loaded, so a half-loaded pair never shows.
	 */
	private void setImage(){
		if(bmpOn!=null&&bmpOff!=null){
			if(isChecked()){
				setBackgroundDrawable(bmpOn);
			}else{
				setBackgroundDrawable(bmpOff);
			}
		}
	}

}

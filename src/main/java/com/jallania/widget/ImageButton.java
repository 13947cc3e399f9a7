/*
 * A Button whose background is a bitmap named by its Image XML attribute and loaded through
 * AssetLoader at the layout's pixel width and height. Only the two constructors that take
 * attributes call set, so a button built from code alone gets no image.
 */
package com.jallania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.jallania.mybabydrum.R;
import com.jallania.utility.AssetLoader;

public class ImageButton extends Button
{
	public final String tag="ImageButton";

	/**
	 * There are no attributes here, so the button keeps its default background.
	 */
	public ImageButton(Context context) {
		
		super(context);
		
	}
	
	public ImageButton(Context context,AttributeSet attrs){
		super(context,attrs);
		
		set(attrs);
		
	}
	
	public ImageButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		
		set(attrs);
		
	}
	
	/**
	 * Index 0 is width and 1 is height, both defaulting to button_m_size. Index 2 is the image,
	 * shown as the background.
	 */
	private void set(AttributeSet attrs){
		if(attrs!=null){
			TypedArray typedArray=null;
			try{
				typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.ImageButton);
				int w = typedArray.getDimensionPixelSize(R.styleable.ImageButton_android_layout_width, getResources().getDimensionPixelSize(R.dimen.button_m_size));
				int h = typedArray.getDimensionPixelSize(R.styleable.ImageButton_android_layout_height, getResources().getDimensionPixelSize(R.dimen.button_m_size));
				
				setBackgroundDrawable(new BitmapDrawable(AssetLoader.loadBitmap(typedArray.getString(R.styleable.ImageButton_Image),w,h)));
				
			}catch(Exception e){
				// Any exception leaves the default background in place, and the finally block
				// still recycles the TypedArray on this early return.
				return;
			}finally{
				if(typedArray!=null){
					typedArray.recycle();
				}
			}
		}
	}

}

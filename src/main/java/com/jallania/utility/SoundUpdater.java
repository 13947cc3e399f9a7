/*
 * Shows a progress spinner and status text while a background thread builds mixed PCM drum files
 * in app-private storage. start stores the callback and launches Update. Update compares the saved
 * "songver" preference with songVer and deletes old files on a mismatch. If every expected ".d"
 * and ".f" file exists, it reports success at once. Otherwise it loads six PCM assets, mixes them
 * into drum-set and fill files, and posts progress text to the UI thread. It saves the version
 * only after every file is written, and invokes the callback on the background thread.
 */
package com.jallania.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallania.mybabydrum.IAudioTrackManager;
import com.jallania.mybabydrum.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoundUpdater extends RelativeLayout
{
	private static final String tag = "SoundUpdater"; 

	/**
	 * Saved to preferences after a full build, so changing this value makes the next start delete
	 * and rebuild every file.
	 */
	private final int songVer=1;

	private LinearLayout layout;
	private ProgressBar progressBar;
	private TextView textView;
	private SharedPreferences preferences;

	/**
	 * Six raw samples indexed 0 to 5: drum sets mix only 0 to 2, while dataFills entries can pick
	 * any index.
	 */
	private byte[][] drums;

	private String updateString;

	public SoundUpdater(Context context){

		super(context);

		layout = new LinearLayout(context);
		addView(layout);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.addView(textView, textViewLayoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		updateString=context.getString(R.string.update);
		textView.setText(updateString);

		// Preferences file is named after the package, and "songver" is its only key used here.
		preferences=this.getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

	}

	/**
	 * The callback is stored before the thread starts, and Update calls it without a null check,
	 * so a non-null callback is required.
	 */
	public void start(Callback callback){
		this.callback=callback;
		Update update= new Update();
		update.setPriority(Thread.MIN_PRIORITY);
		update.start();

	}

	/**
	 * Deletes 0.d, 1.d, … and then 0.f, 1.f, …, stopping each run at the first missing number.
	 * Files after a gap are kept.
	 */
	public void removeSong(){
		Log.d(tag,"removeSong");
		boolean next = true;
		int i=0;
		File file;
		do{
			file = getContext().getFileStreamPath(i+".d");
			if(file.exists()){
				file.delete();
			}else{
				next=false;
			}
			i++;
		}while(next);
		i=0;
		next = true;
		do{
			file = getContext().getFileStreamPath(i+".f");
			if(file.exists()){
				file.delete();
			}else{
				next=false;
			}
			i++;
		}while(next);	

	}

	/**
	 * Returns true only if an index file exists for every drum set and every fill; the contents
	 * and sizes of the files are not checked.
	 */
	public boolean getSoundList(){
		for(int i=0;i<IAudioTrackManager.dataDrumSets.length;i++){

			File file = getContext().getFileStreamPath(i+".d");
			if(!file.exists()){
				return(false);
			}
		}

		for(int i=0;i<IAudioTrackManager.dataFills.length;i++){
			File file = getContext().getFileStreamPath(i+".f");
			if(!file.exists()){
				return(false);
			}
		}
		return(true);

	}

	/**
	 * getSampleToByte turns IOException into a null entry, so a missing asset surfaces later as a
	 * failure inside createSoundSample and is caught by the second handler.
	 */
	public boolean updateSoundList(){

		try{
			loadRawToByte();
		}catch(final Exception e){
			textView.post(new Runnable(){

				@Override
				public void run() {
					textView.setText("get sound semple error : "+e.getMessage());

				}});
			GoogleServiceManager.sendExcption(e);
			return(false);
		}
		try{
			return(createSoundSample());
		}catch(Exception e){
			GoogleServiceManager.sendExcption(e);
			return(false);
		}
	}

	public void loadRawToByte(){
		drums = new byte[6][];
		drums[0]=getSampleToByte("dh.pcm",0);
		drums[1]=getSampleToByte("db.pcm",0);
		drums[2]=getSampleToByte("ds.pcm",0);
		drums[3]=getSampleToByte("dst.pcm",0);
		drums[4]=getSampleToByte("dlt.pcm",0);
		drums[5]=getSampleToByte("dft.pcm",0);
	}

	private boolean createSoundSample(){

		//드럼 세트를 만든다.
		textView.post(new Runnable(){
			@Override
			public void run() {
				textView.setText("create drum...");
			}});
		// dataDrumSets[drum][k] lists the slot indexes at which sample drums[k] is added, for k
		// from 0 to 2.
		for(int drum=0;drum<IAudioTrackManager.dataDrumSets.length;drum++){
			// 88192 bytes of 16-bit samples; slot idx starts at idx*5512 bytes, so idx
			// 16 begins at the end and adds nothing.
			byte[] dataDrum = new byte[IAudioTrackManager.byteDrumSize];
			for(int i=0;i<IAudioTrackManager.dataDrumSets[drum][0].length;i++){
				mixSample(dataDrum, drums[0], IAudioTrackManager.dataDrumSets[drum][0][i]);
			}
			for(int i=0;i<IAudioTrackManager.dataDrumSets[drum][1].length;i++){
				mixSample(dataDrum, drums[1], IAudioTrackManager.dataDrumSets[drum][1][i]);
			}
			for(int i=0;i<IAudioTrackManager.dataDrumSets[drum][2].length;i++){
				mixSample(dataDrum, drums[2], IAudioTrackManager.dataDrumSets[drum][2][i]);
			}

			try{
				FileOutputStream stream = getContext().openFileOutput(drum+".d", Context.MODE_PRIVATE);
				try{
					stream.write(dataDrum);
				}finally{
					stream.close();
				}
			}catch(final Exception e){
				textView.post(new Runnable(){
					@Override
					public void run() {
						textView.setText("create drum error : "+e.getMessage());
					}});
				GoogleServiceManager.sendExcption(e);
				return(false);
			}

			// Drum sets cover 0 to 70 percent: with five sets, drum 2 gives 70*2/4 = 35.
			updateProgress((int)(70.f*((float)drum/(float)(IAudioTrackManager.dataDrumSets.length-1))));
		}

		textView.post(new Runnable(){
			@Override
			public void run() {
				textView.setText("create song...");
			}});

		//곡 만들기
		for(int i=0;i<IAudioTrackManager.dataFills.length;i++){
			byte[] dataSong = new byte[IAudioTrackManager.byteDrumSize];

			for(int j=0;j<IAudioTrackManager.dataFills[i].length;j++){
				mixSample(dataSong, drums[IAudioTrackManager.dataFills[i][j]], j);
			}

			try{
				FileOutputStream streamSong = getContext().openFileOutput(i+".f", Context.MODE_PRIVATE);
				try{
					streamSong.write(dataSong);
				}finally{
					streamSong.close();
				}
			}catch(final Exception e){				
				textView.post(new Runnable(){
					@Override
					public void run() {
						textView.setText("create song error : "+e.getMessage());
					}});
				GoogleServiceManager.sendExcption(e);
				return(false);
			}
			// Fills cover 70 to 100 percent: with three fills, i = 1 gives 30*0.5+70 = 85.
			updateProgress((int)(30.f*((float)i/(float)(IAudioTrackManager.dataFills.length-1))+70.f));
		}
		// Runs only after every file was written, so a failed build keeps the old version number
		// and is retried on the next start.
		try{
			SharedPreferences.Editor editor=preferences.edit();
			editor.putInt("songver", songVer);
			editor.commit();
		}catch(Exception e){
			Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		return(true);
	}

	/**
	 * Posting to this view moves the text change onto the UI thread, since callers run on the
	 * Update thread.
	 */
	private void updateProgress(final int prog){
		post(new Runnable(){
			@Override
			public void run() {
				textView.setText(updateString+" "+prog+"%");
			}});
	}


	/**
	 * Adds s into g starting at byte idx*bufferSize, one little-endian 16-bit sample per step; len
	 * caps the copy at the end of g, and a start at or past the end of g leaves g unchanged.
	 */
	private void mixSample(byte[] g,byte[] s,int idx){
		int start=idx*IAudioTrackManager.bufferSize;
		int len=Math.min(g.length-start, s.length);
		for(int i=0;i<len;i+=2){
			int ptr1=i+start;
			int ptr2=ptr1+1;
			short t=mix16bit(g[ptr1], g[ptr2], s[i], s[i+1]);
			g[ptr1]=(byte) (t&0xff);
			g[ptr2]=(byte) ((t>>8)&0xff);
		}
	}
	/**
	 * Builds signed shorts with a1 and b1 as low bytes, scales their sum by mixVolume and clamps
	 * it, so a scaled sum of 40000 becomes 32767.
	 */
	private short mix16bit(byte a1,byte a2,byte b1,byte b2){
		short a,b;
		a=(short) ((a2<<8)&0xff00|(a1&0x00ff));
		b=(short) ((b2<<8)&0xff00|(b1&0x00ff));
		int t=(int) ((a+b)*IAudioTrackManager.mixVolume);
		if(t>Short.MAX_VALUE){
			t=Short.MAX_VALUE;
		}
		if(t<Short.MIN_VALUE){
			t=Short.MIN_VALUE;
		}
		return((short)t);
	}	

	/**
	 * Reads an asset under "pcm/", skipping offset bytes and keeping at most byteRenderSize bytes.
	 * The length comes from available(), and any IOException yields null.
	 */
	private byte[] getSampleToByte(String path,int offset){
		path="pcm/"+path;
		byte[] buff=null;
		try {
			DataInputStream is=new DataInputStream(this.getContext().getAssets().open(path));
			try{
				int length=is.available()-offset;
				if(length>IAudioTrackManager.byteRenderSize){
					length=IAudioTrackManager.byteRenderSize;
				}

				buff=new byte[length];

				if(offset!=0){
					byte[] buff2 = new byte[offset];
					is.readFully(buff2);
				}
				is.readFully(buff);
			}finally{
				is.close();
			}
		} catch (IOException e) {
			GoogleServiceManager.sendExcption(e);
			buff=null;
		}
		return(buff);
	}

	public interface Callback{
		public void soundUpdateComplete(boolean isSuccess);
	}

	private Callback callback=null;

	/**
	 * The stale-version deletion runs before the existence check, so files from an older version
	 * are never reported as ready.
	 */
	class Update extends Thread{
		@Override
		public void run() {
			int version=preferences.getInt("songver", 0);
			if(version!=songVer){
				//업데이트.
				textView.post(new Runnable(){
					@Override
					public void run() {
						textView.setText("get new sound track");
					}});
				removeSong();
			}
			//load
			if(getSoundList()){
				callback.soundUpdateComplete(true);
			}else if(updateSoundList()){
				callback.soundUpdateComplete(true);
			}else{
				callback.soundUpdateComplete(false);
			}
		}
	}

}

/*
 * Plays a looping drum pattern, a bundled PCM song, or both mixed together, through one streaming
 * AudioTrack fed by a background SoundThread. onStartDrum and onStartSong load the next drum bar
 * or open the next song asset, set isDrum or isSong, then start or wake the thread. The thread
 * splits each bar into stepDrumSize steps of bufferSize bytes; per step it writes song bytes, a
 * drum slice, or 16-bit little-endian samples of drum, song and the dc sample summed, scaled by
 * mixVolume and clamped. At every bar start it handles fill-in requests, and it reports drum hits
 * to toneCallback. Audio focus changes pause, resume or stop playback, and onStop joins the thread
 * and resets every flag.
 */
package com.jallania.mybabydrum;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.widget.Toast;

import com.jallania.utility.GoogleServiceManager;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class AudioTrackManager2 implements IAudioTrackManager, AudioManager.OnAudioFocusChangeListener {

    private Callback callback = null;
    private ToneCallback toneCallback = null;

    /**
     * Which fill (0 to 2) is in drumBuffer while a fill bar plays; also selects the row of
     * dataFills that gives the tone for each step.
     */
    private int fillIndex = 0;
    /**
     * One step of audio, reused every step: raw song bytes, or drum output with the dc sample
     * mixed in.
     */
    private byte[] buffer;
    /**
     * A whole bar of drum PCM; step idx plays the bytes starting at idx * bufferSize.
     */
    private byte[] drumBuffer;

    /**
     * Sample read from pcm/dc.pcm and mixed in once, from its start, when a fill ends and the next
     * drum set begins.
     */
    private byte[] dcBuffer;

    /**
     * Drum-plus-song output for one step; the mix loops fill bufferSize / 2 entries and the whole
     * array is written to the track.
     */
    private short[] shortBuffer;

    private int shortBufferSize = 2756;
    /**
     * readFully needs this many bytes; if the asset is shorter, the exception is reported and the
     * unread tail stays zero.
     */
    private int dcBufferSize = 132288;

    private MainActivity context;
    private SoundThread soundThread;
    private int songIndex;
    private int drumIndex;
    private InputStream songInput = null;
    private BufferedInputStream bufferedInputStream = null;


    /**
     * Flags shared with SoundThread: isSong means a song stream is open, isSongRun means song
     * bytes are read in the current bar, isNext holds the song back for one bar, isFillin is a
     * pending fill request, isFillRun means the fill bar is playing, and isFirst turns on dc
     * mixing.
     */
    private volatile boolean isSong = false;
    private AudioManager manager;
    public volatile boolean isDrum = false;
    private volatile boolean isSongRun = false;
    private boolean isNext = false;
    private volatile boolean isFillin = false;
    private boolean isFillRun = false;
    private boolean isFirst = false;
    public AudioTrackManager2(MainActivity context) {
        this.context = context;
        this.soundThread = null;
        buffer = new byte[bufferSize];
        drumBuffer = new byte[byteDrumSize];
        dcBuffer = new byte[dcBufferSize];
        shortBuffer = new short[shortBufferSize];

        try {
            DataInputStream is = new DataInputStream(context.getAssets().open("pcm/dc.pcm"));
            is.readFully(dcBuffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            GoogleServiceManager.sendExcption(e);
        }


        // onStartDrum and onStartSong increment before loading, so the first item played is the
        // one after this random pick; with 5 drum sets and a pick of 4, set 0 plays first.
        drumIndex = (int)(Math.random()*dataDrumSets.length);
        songIndex = (int)(Math.random()*songs.length);

        manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setToneCallback(ToneCallback callback) {
        this.toneCallback = callback;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                onPause();
                toneCallback.onPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                onStop();
                callback.audioTrackStop();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                onResume();
                toneCallback.onResume();
                break;
        }
    }

    /**
     * Joins two bytes, low byte first, into a signed sample. Masking the low byte stops its sign
     * extension from overwriting the high byte: bytes {0x34, 0x12} give 0x1234, and {0xFF, 0xFF}
     * give 0xFFFF, which the cast turns into -1.
     */
    public short littleEndianToShort(byte[] buffer, int offset) {
        return (short) (((buffer[1 + offset]<<8)&0xFF00)|(buffer[offset]&0x00FF));
    }

    /**
     * Inverse of littleEndianToShort: -1 is written as 0xFF, 0xFF and 0x1234 as 0x34, 0x12.
     */
    public void writeShortToLittleEndian(short value, byte[] buffer, int offset) {
        buffer[offset] =  (byte)(value&0x00FF);
        buffer[offset+1] =  (byte)((value>>8)&0x00FF);
    }

    @Override
    public boolean isLoadComplete() {
        // Loading happens inside onStartDrum and onStartSong, so nothing is ever pending here.
        return true;
    }

    @Override
    public void onStartDrum() {
        //드럼시작
        drumIndex++;
        drumIndex = drumIndex % (dataDrumSets.length);

        try {
            FileInputStream input = context.openFileInput(drumIndex + ".d");
            input.read(drumBuffer);
            input.close();
            isDrum = true;
            createSoundThread();
        } catch (Exception e) {
            GoogleServiceManager.sendExcption(e);
        }
    }

    @Override
    public void onStartSong() {
        // isSongRun is cleared so the thread begins reading the new song only at the next bar
        // start, keeping it aligned with the drums. This is also called from the sound thread when
        // a song runs out, so songs play in a cycle.
        songIndex++;
        songIndex = songIndex % (songs.length);
        isSongRun = false;
        if(songInput != null) {
            try {
                songInput.close();
            } catch (Exception e) {
            }
        }

        if(bufferedInputStream != null) {
            try {
                bufferedInputStream.close();
            } catch (Exception e) {
            }
        }

        try {
            songInput = context.getAssets().open("pcm/" + songs[songIndex] + ".pcm");
            bufferedInputStream = new BufferedInputStream(songInput, byteDrumSize);
            isSong = true;
            createSoundThread();
        } catch (Exception e) {
            GoogleServiceManager.sendExcption(e);
        }
    }

    /**
     * Keeps a single thread. If one exists, its pause is cleared, and it is interrupted when it is
     * in TIMED_WAITING, the state of its sleep(100) pause loop, so it wakes at once.
     */
    private void createSoundThread() {
        if(soundThread==null) {
            soundThread = new SoundThread();
            soundThread.start();
        } else {
            soundThread.isPause = false;
            if(soundThread.getState() == Thread.State.TIMED_WAITING){
                soundThread.interrupt();
            }
        }
    }

    @Override
    public void onStop() {
        // Clearing isRun and isPause lets both the step loop and the pause loop exit. join is
        // retried after any interrupt until the thread has released its track. The streams are
        // closed only after the join, when the thread no longer reads them.
        manager.abandonAudioFocus(this);

        if(soundThread!=null) {
            soundThread.isRun = false;
            soundThread.isPause = false;
            if(soundThread.getState() == Thread.State.TIMED_WAITING){
                soundThread.interrupt();
            }
            boolean isRetry = true;
            while(isRetry) {
                try {
                    soundThread.join();
                    isRetry = false;
                } catch (InterruptedException e) {
                }
            }
             soundThread = null;
        }

        isDrum = false;
        isSong = false;
        isSongRun = false;
        isFillin = false;
        isFillRun = false;
        isFirst = false;
        callback.audioTrackStopFillin();

        if(songInput != null) {
            try {
                songInput.close();
                songInput  = null;
            } catch (Exception e) {
            }
        }

        if(bufferedInputStream != null) {
            try {
                bufferedInputStream.close();
                bufferedInputStream  = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        // Only a request: the thread pauses after it finishes the current step.
        if(soundThread != null) {
            soundThread.isPause = true;
        }
    }

    @Override
    public boolean onResume() {
        boolean isResume = false;
        if(soundThread != null) {
            soundThread.isPause = false;
            if(soundThread.getState() == Thread.State.TIMED_WAITING){
                soundThread.interrupt();
                isResume = true;
            }
        }
        return isResume;
    }

    @Override
    public void onFillin() {
        // Picked up at the next bar start by SoundThread.
        isFillin = true;
    }

    /**
     * Built on the caller's thread: it requests focus, creates the track and zeroes buffer. If the
     * track cannot be created, isRun is false and run ends without playing.
     */
    class SoundThread extends Thread {

        private volatile boolean isRun = true;
        private volatile boolean isPause = false;

        private AudioTrack audioTrack;

        public SoundThread() {
            manager.requestAudioFocus(AudioTrackManager2.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize,  AudioTrack.MODE_STREAM);
            } catch (Exception e) {
                GoogleServiceManager.sendExcption(e);
                Toast.makeText(context, R.string.err_sound_make, Toast.LENGTH_SHORT).show();
                isRun = false;
            }

            for(int i=0; i<bufferSize; ++i) {
                buffer[i] = 0;
            }
        }

        @Override
        public void run() {
            setPriority(Thread.MIN_PRIORITY);
            while(isRun) {
                if(audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    continue;
                } else {
                    // One silent step is queued before play so the track has data when playback
                    // starts; the priority is raised only once playback has begun.
                    audioTrack.write(buffer, 0, bufferSize);
                    audioTrack.play();
                    setPriority(Thread.MAX_PRIORITY);

                    // idx is the step within the bar (0 to stepDrumSize - 1), bassIdx and snareIdx
                    // point into the current set's hit lists, and dcIdx is the byte offset into
                    // dcBuffer.
                    int idx = 0;
                    int bassIdx = 0;
                    int snareIdx = 0;
                    int dcIdx = 0;

                    while (isRun) {
                        if (idx == 0) {
                            bassIdx = 0;
                            snareIdx = 0;
                            // When isNext is set, the song stays silent for this bar (the fill
                            // bar) and begins on the following one; otherwise a newly opened song
                            // starts here.
                            if (isSong) {
                                if (isNext) {
                                    isNext = false;
                                    isSongRun = false;
                                } else if (!isSongRun) {
                                    isSongRun = true;
                                }
                            }

                            // isFillRun is checked before isFillin so that a fill requested now
                            // takes the whole next bar. When the fill ends, the next drum set
                            // starts and the dc sample mixes in from its start (dcIdx = 0).
                            if(isFillRun) {
                                onStartDrum();
                                isFillRun = false;
                                isFirst = true;
                                dcIdx = 0;
                                toneCallback.onToneCall(7);
                                callback.audioTrackStopFillin();
                            }

                            // The fill overwrites drumBuffer for one bar. isDrum is set so the
                            // fill also plays in song-only mode.
                            if (isFillin) {
                                isFillin = false;
                                isFillRun = true;
                                isDrum = true;
                                callback.audioTrackDrumStart();
                                fillIndex = (int)(Math.random()*3);
                                try {
                                    FileInputStream input = context.openFileInput(fillIndex + ".f");
                                    input.read(drumBuffer);
                                    input.close();
                                } catch (Exception e) {
                                    GoogleServiceManager.sendExcption(e);
                                }
                            }
                        }

                        if (isSongRun && !isDrum) {
                            boolean isReadEnd = false;
                            try {
                                int len = bufferedInputStream.read(buffer);
                                // A short read is padded with silence. At end of stream len is -1,
                                // so Math.max turns it into 0 and the whole step is zeroed.
                                Arrays.fill(buffer, Math.max(len, 0), bufferSize, (byte) 0);
                                if (len == -1) {
                                    isReadEnd = true;
                                }
                                audioTrack.write(buffer, 0, bufferSize);
                            } catch (Exception e) {
                                isReadEnd = true;
                            }

                            // A read that fails because onStartSong closed the stream is no end.
                            if (isReadEnd && isSongRun) {
                                onStartSong();
                            }
                        } else if(isDrum){
                            if(isFillRun) {
                                toneCallback.onToneCall(dataFills[fillIndex][idx]);
                            } else {
                                // Rows 1 and 2 of a drum set list bass and snare step numbers. The
                                // pointer advances only on a match, so each list must be
                                // ascending; a bass list {0, 8} gives tone 1 at steps 0 and 8.
                                // Both pointers reset at every bar start.
                                if (bassIdx < dataDrumSets[drumIndex][1].length && idx == dataDrumSets[drumIndex][1][bassIdx]) {
                                    bassIdx++;
                                    toneCallback.onToneCall(1);
                                }

                                if (snareIdx < dataDrumSets[drumIndex][2].length && idx == dataDrumSets[drumIndex][2][snareIdx]) {
                                    snareIdx++;
                                    toneCallback.onToneCall(2);
                                }
                            }

                            // Byte offset of this step in the bar; at step 3 it is 3 * bufferSize.
                            int seek = idx * bufferSize;
                            if (isSongRun) {
                                boolean isReadEnd = false;
                                try {
                                    int len = bufferedInputStream.read(buffer);
                                    Arrays.fill(buffer, Math.max(len, 0), bufferSize, (byte) 0);
                                    if (len == -1) {
                                        isReadEnd = true;
                                    }
                                } catch (IOException e) {
                                    isReadEnd = true;
                                }
                                int mix = 0;

                                int shortIdx = 0;
                                // After a fill-in, the dc sample is mixed in until it runs out
                                if(isFirst) {
                                    for (int i = 0; i < bufferSize; i+=2) {
                                        if(dcIdx<dcBufferSize) {
                                            // Each output sample is the scaled sum of the sources,
                                            // clamped to the 16-bit range: a scaled sum of 40000
                                            // becomes 32767 and -40000 becomes -32768. The dc
                                            // sample adds in only until dcIdx reaches
                                            // dcBufferSize.
                                            mix = (int)((littleEndianToShort(dcBuffer, dcIdx) + littleEndianToShort(drumBuffer, i + seek) + littleEndianToShort(buffer, i))*mixVolume);
                                            if (mix > Short.MAX_VALUE) {
                                                mix = Short.MAX_VALUE;
                                            }
                                            if (mix < Short.MIN_VALUE) {
                                                mix = Short.MIN_VALUE;
                                            }
                                            shortBuffer[shortIdx] = (short) mix;
                                            dcIdx += 2;
                                        }else {
                                            mix = (int)((littleEndianToShort(drumBuffer, i + seek) + littleEndianToShort(buffer, i))*mixVolume);
                                            if (mix > Short.MAX_VALUE) {
                                                mix = Short.MAX_VALUE;
                                            }
                                            if (mix < Short.MIN_VALUE) {
                                                mix = Short.MIN_VALUE;
                                            }
                                            shortBuffer[shortIdx] = (short) mix;
                                        }
                                        shortIdx++;
                                    }
                                } else {
                                    for (int i = 0; i < bufferSize; i+=2) {
                                        mix = (int)((littleEndianToShort(drumBuffer, i + seek) + littleEndianToShort(buffer, i))*mixVolume);
                                        if (mix > Short.MAX_VALUE) {
                                            mix = Short.MAX_VALUE;
                                        }
                                        if (mix < Short.MIN_VALUE) {
                                            mix = Short.MIN_VALUE;
                                        }
                                        shortBuffer[shortIdx] = (short) mix;
                                        shortIdx++;
                                    }
                                }
                                audioTrack.write(shortBuffer, 0, shortBuffer.length);

                                // When the song runs out under the drums, the next song is opened,
                                // a fill is queued and isNext is set. The next bar plays the fill
                                // with no song, and the bar after that starts the new song
                                // together with the next drum set and the dc sample.
                                if (isReadEnd && isSongRun) {
                                    onStartSong();
                                    isFillin = true;
                                    isNext = true;
                                }

                            } else {
                                // Drums without song: the dc sample is mixed into buffer as bytes
                                // while it lasts, then drum bytes are copied unchanged. Once
                                // isFirst is off, the drum slice is written straight from
                                // drumBuffer.
                                if(isFirst) {
                                    for (int i = 0; i < bufferSize; i+=2) {
                                        if(dcIdx<dcBufferSize) {
                                            int mix = (int)((littleEndianToShort(dcBuffer, dcIdx) + littleEndianToShort(drumBuffer, i + seek))*mixVolume);

                                            if (mix > Short.MAX_VALUE) {
                                                mix = Short.MAX_VALUE;
                                            }

                                            if (mix < Short.MIN_VALUE) {
                                                mix = Short.MIN_VALUE;
                                            }
                                            writeShortToLittleEndian((short) mix, buffer, i);
                                            dcIdx += 2;
                                        } else {
                                            buffer[i] = drumBuffer[i + seek];
                                            buffer[i + 1] = drumBuffer[i + 1 + seek];
                                        }
                                    }
                                    audioTrack.write(buffer, 0, bufferSize);
                                } else {
                                    audioTrack.write(drumBuffer, seek, bufferSize);
                                }
                            }
                        }

                        idx++;
                        idx = idx % stepDrumSize;

                        // Pause is checked only after a whole step. The thread sleeps until
                        // onResume, createSoundThread or onStop clears isPause; their interrupt
                        // wakes it early, and a clear that comes before the sleep is seen within
                        // 100 ms.
                        if (isPause) {
                            // The track is paused so it stops playing during the wait, and it
                            // restarts only if it was paused here.
                            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                audioTrack.pause();
                            }
                            while (isPause) {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                }
                            }
                            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                                audioTrack.play();
                            }
                        }
                    }
                    // Teardown after isRun is cleared; the track is stopped, flushed and released
                    // on this thread.
                    if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                        audioTrack.stop();
                        audioTrack.flush();
                        audioTrack.release();
                    }
                }
                return;
            }
            // Reached only when the outer loop ends before an initialized track was ever played,
            // for example when track creation failed and audioTrack is null.
            if (audioTrack != null) {
                audioTrack.release();
            }
        }
    }
}

/*
 * Plays a Speex audio file through a SpeexDecoder that is also given the animation and image
 * views. startPlay toggles: it pauses when the decoder's static shared track is playing, otherwise
 * unpauses and runs decode on a new background thread. A broadcast receiver, registered only while
 * the static CYEJUtils.mTag flag is true, pauses playback when the audioBackTag action arrives.
 */
package com.tormevex.cyej.speex.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.speex.encode.SpeexDecoder;
import com.tormevex.cyej.utils.CYEJUtils;

import java.io.File;

public class SpeexPlayer{

	public String fileName = null;
	public SpeexDecoder speexdec = null;
	boolean isPlay = true;
	AnimationDrawable animationDrawable;
	ImageView iv,iv_playing;
	CommonActivity mcontext;
	ReceiverHandler rh;

	public SpeexPlayer(String fileName,AnimationDrawable animationDrawable,ImageView iv,ImageView iv_playing,CommonActivity mcontext) {
		this.fileName = fileName;			
		this.animationDrawable = animationDrawable;
		this.iv = iv;
		this.iv_playing = iv_playing;
		this.mcontext = mcontext;
		try {
			// If the decoder constructor throws, the exception is only printed, speexdec stays
			// null so startPlay does nothing, and no receiver is registered.
			speexdec = new SpeexDecoder(new File(this.fileName),animationDrawable,iv,iv_playing,mcontext);
			if(CYEJUtils.mTag)
			{
				rh = new ReceiverHandler(mcontext);
				rh.registerAction(CYEJUtils.audioBackTag);
				// Clearing the shared flag means only the first player built while it is true
				// registers a receiver.
				CYEJUtils.mTag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startPlay() {
		if (speexdec == null)
			return;
		// 3 is AudioTrack.PLAYSTATE_PLAYING: a second tap pauses playback
		if(SpeexDecoder.track.getPlayState()==3)
		{
			speexdec.setPaused(true);
		}
		else
		{
			speexdec.setPaused(false);
			
			// decode runs off the calling thread, so startPlay returns at once.
			RecordPlayThread rpt = new RecordPlayThread();
	        Thread th = new Thread(rpt);
	        th.start();
		}
	}

	class RecordPlayThread extends Thread {
		@Override
		public void run() {
			try {
				if (speexdec != null)
					speexdec.decode();
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
	};
	
	class ReceiverHandler extends BroadcastReceiver
	{
		Context context = null;
		public ReceiverHandler(Context context)
		{
			this.context = context;
		}
		public void registerAction(String ACTION)	
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION);
			context.registerReceiver(this, intentFilter);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals(CYEJUtils.audioBackTag))
			{	
				// The receiver removes itself on the first matching broadcast, so it gets no later
				// ones.
				this.context.unregisterReceiver(rh);
				if(SpeexDecoder.track.getPlayState()==3)
				{
					speexdec.setPaused(true);
				}
			}
		}	
	}
}

package com.tormevex.cyej.speex.encode;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.speex.media.SpeexRecorder;
import com.tormevex.cyej.utils.CYEJUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

/**
 * Plays an Ogg Speex (.spx) voice file, as SpeexRecorder writes it, through the shared AudioTrack.
 * While it plays, the row shows iv_playing with its animation instead of iv, and audioStartTag and
 * audioStopTag are broadcast around the playback.
 */
public class SpeexDecoder {

	/**
	 * One track for every voice row; SpeexPlayer reads its play state.
	 */
	public static AudioTrack track;

	private File srcPath;
	private volatile boolean paused = false;
	private AnimationDrawable animationDrawable;
	private ImageView iv, iv_playing;
	private CommonActivity mcontext;

	public SpeexDecoder(File srcPath, AnimationDrawable animationDrawable, ImageView iv, ImageView iv_playing,
			CommonActivity mcontext) throws Exception {
		this.srcPath = srcPath;
		this.animationDrawable = animationDrawable;
		this.iv = iv;
		this.iv_playing = iv_playing;
		this.mcontext = mcontext;
		synchronized (SpeexDecoder.class) {
			if (track == null) {
				int bufferSize = Math.max(AudioTrack.getMinBufferSize(SpeexRecorder.SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
				track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexRecorder.SAMPLE_RATE,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
			}
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Decodes the file and writes its samples to the track until the end or a pause.
	 */
	public void decode() throws Exception {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(srcPath)));
		org.xiph.speex.SpeexDecoder speexDecoder = new org.xiph.speex.SpeexDecoder();
		byte[] header = new byte[27];
		byte[] packet = new byte[65536];
		byte[] pcm = new byte[65536];
		int packetSize = 0;
		int packetNo = 0;
		int frames = 1;
		showPlaying(true);
		track.play();
		try {
			while (!paused) {
				// Ogg page: "OggS", 22 more header bytes, the segment count, then the lacing values
				try {
					dis.readFully(header);
				} catch (EOFException e) {
					break;
				}
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					throw new StreamCorruptedException("not an Ogg page: " + srcPath);
				}
				byte[] lacing = new byte[header[26] & 0xff];
				dis.readFully(lacing);
				for (int i = 0; i < lacing.length && !paused; i++) {
					int size = lacing[i] & 0xff;
					dis.readFully(packet, packetSize, size);
					packetSize += size;
					if (size == 255) {
						continue;
					}
					if (packetNo == 0) {
						// Speex header: rate at 36, mode at 40, channels at 48, frames per packet at 64
						speexDecoder.init(readInt(packet, 40), readInt(packet, 36), readInt(packet, 48), true);
						frames = readInt(packet, 64);
					} else if (packetNo > 1) {
						// packet 1 is the comment
						speexDecoder.processData(packet, 0, packetSize);
						for (int j = 1; j < frames; j++) {
							speexDecoder.processData(false);
						}
						track.write(pcm, 0, speexDecoder.getProcessedData(pcm, 0));
					}
					packetNo++;
					packetSize = 0;
				}
			}
		} finally {
			if (paused) {
				track.pause();
				track.flush();
			} else {
				track.stop();
			}
			try {
				dis.close();
			} catch (IOException e) {
			}
			showPlaying(false);
		}
	}

	private static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)
				| (data[offset + 3] << 24);
	}

	private void showPlaying(final boolean playing) {
		if (mcontext == null) {
			return;
		}
		mcontext.sendBroadcast(new Intent(playing ? CYEJUtils.audioStartTag : CYEJUtils.audioStopTag));
		mcontext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iv.setVisibility(playing ? View.GONE : View.VISIBLE);
				iv_playing.setVisibility(playing ? View.VISIBLE : View.GONE);
				if (playing) {
					animationDrawable.start();
				} else {
					animationDrawable.stop();
				}
			}
		});
	}
}

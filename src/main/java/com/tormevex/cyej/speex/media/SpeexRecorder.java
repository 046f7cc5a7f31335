package com.tormevex.cyej.speex.media;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.tormevex.cyej.CommonActivity;
import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.utils.CYEJUtils;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * Records the microphone into an Ogg Speex (.spx) file: narrowband, 8000 Hz, mono, one frame per
 * packet. Run it on its own thread and stop it with setRecording(false). The seconds recorded go
 * to MessageTalkActivity.audioTime, the level (dB) to the activity's audioSoundHandler, and at
 * MAX_SECONDS it broadcasts recordStopTag.
 */
public class SpeexRecorder implements Runnable {

	public static final int SAMPLE_RATE = 8000;
	static final int MODE = 0;
	static final int QUALITY = 4;
	static final int MAX_SECONDS = 60;

	private volatile boolean isRecording;
	private String fileName;
	private CommonActivity mContext;

	public SpeexRecorder(CommonActivity context) {
		this.mContext = context;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	@Override
	public void run() {
		// The caller starts the thread first and then sets recording on
		try {
			for (int i = 0; i < 100 && !isRecording; i++) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			return;
		}
		if (!isRecording) {
			return;
		}
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(MODE, QUALITY, SAMPLE_RATE, 1);
		short[] frame = new short[encoder.getFrameSize()];
		byte[] packet = new byte[1024];
		int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), frame.length * 2 * 10);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		OggSpeexWriter writer = new OggSpeexWriter(MODE, SAMPLE_RATE, 1, 1, false);
		long samples = 0;
		try {
			writer.open(fileName);
			writer.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
			record.startRecording();
			while (isRecording) {
				int read = 0;
				while (read < frame.length && isRecording) {
					int n = record.read(frame, read, frame.length - read);
					if (n < 0) {
						throw new IllegalStateException("AudioRecord.read " + n);
					}
					read += n;
				}
				if (read < frame.length) {
					break;
				}
				encoder.processData(frame, 0, frame.length);
				writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
				samples += frame.length;
				MessageTalkActivity.audioTime = samples / SAMPLE_RATE;
				if (mContext != null) {
					showLevel(frame);
					if (samples == (long) MAX_SECONDS * SAMPLE_RATE) {
						mContext.sendBroadcast(new Intent(CYEJUtils.recordStopTag));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				record.stop();
			} catch (IllegalStateException e) {
			}
			record.release();
			try {
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the frame's level in dB (about 0 to 90) to the activity's audioSoundHandler.
	 */
	private void showLevel(short[] frame) {
		double sum = 0;
		for (short s : frame) {
			sum += (double) s * s;
		}
		int db = sum > 0 ? (int) (10 * Math.log10(sum / frame.length)) : 0;
		if (mContext.audioSoundHandler != null) {
			Message msg = mContext.audioSoundHandler.obtainMessage();
			msg.obj = Integer.valueOf(db);
			mContext.audioSoundHandler.sendMessage(msg);
		}
	}
}

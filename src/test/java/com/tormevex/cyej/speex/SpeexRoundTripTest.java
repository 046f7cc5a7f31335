package com.tormevex.cyej.speex;

import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.tormevex.cyej.MessageTalkActivity;
import com.tormevex.cyej.speex.encode.SpeexDecoder;
import com.tormevex.cyej.speex.media.SpeexRecorder;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SpeexRoundTripTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A voice message recorded from the microphone plays back as long as it was recorded. */
	@Test
	public void recordedVoiceDecodesToTheRecordedSamples() throws Exception {
		final int total = 160 * 150; // 3 s at 8000 Hz
		final AtomicInteger given = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				int n = Math.min(size, total - given.get());
				for (int i = 0; i < n; i++) {
					data[offset + i] = (short) (6000 * Math.sin((given.get() + i) * 0.2));
				}
				given.addAndGet(n);
				return n;
			}
		});
		File file = new File(folder.getRoot(), "voice.spx");
		SpeexRecorder recorder = new SpeexRecorder(null);
		recorder.setFileName(file.getPath());
		Thread thread = new Thread(recorder);
		thread.start();
		recorder.setRecording(true);
		while (given.get() < total) {
			Thread.sleep(10);
		}
		recorder.setRecording(false);
		thread.join(10000);
		assertEquals(3, MessageTalkActivity.audioTime);

		final int[] played = { 0 };
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				played[0] += data.length;
			}
		});
		new SpeexDecoder(file, null, null, null, null).decode();
		assertEquals(total * 2, played[0]);
	}
}

/*
 * Records 8000 Hz mono 16-bit microphone audio into one cache file and plays such bytes back.
 * startRecord starts a worker thread that copies each read buffer into the file and refreshes db,
 * which getVoiceDb reports. stopRecordAndReturn or cancelRecord end that thread before releasing
 * the recorder, then keep or delete the file. playRecord uses its own AudioTrack and thread on
 * each call.
 */
package com.teltetro.cardfivestars;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Voice chat: 16-bit mono PCM from the microphone into a file, and such bytes played back. */
public class RecordTools {
	private static final int RATE = 8000;
	private static final int MONO_IN = AudioFormat.CHANNEL_IN_MONO, PCM = AudioFormat.ENCODING_PCM_16BIT;

	private static RecordTools theInstance;

	/**
	 * The context only matters on the first call; later calls return the same instance and file.
	 */
	public static synchronized RecordTools getInstance(Context context) {
		if (theInstance == null)
			theInstance = new RecordTools(new File(context.getCacheDir(), "voice.pcm"));
		return theInstance;
	}

	private final File file;
	private AudioRecord recorder;
	private Thread thread;
	private volatile boolean recording;
	private volatile int db;

	private RecordTools(File file) {
		this.file = file;
	}

	public void startRecord() {
		final byte[] buffer = new byte[AudioRecord.getMinBufferSize(RATE, MONO_IN, PCM)];
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, MONO_IN, PCM, buffer.length);
		recorder = record;
		recording = true;
		record.startRecording();
		thread = new Thread(() -> {
			// Not appending, so each recording overwrites the last one.
			try (FileOutputStream out = new FileOutputStream(file)) {
				int n;
				// Ends when stop clears recording or when read returns a negative error code.
				while (recording && (n = record.read(buffer, 0, buffer.length)) >= 0) {
					out.write(buffer, 0, n);
					if (n > 1)
						db = decibel(buffer, n);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		thread.start();
	}

	/** 10 * log10 of the samples' mean square; 0 for silence. */
	private static int decibel(byte[] pcm, int length) {
		double sum = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += sample * sample;
		}
		// The caller passes at least two bytes, so this never divides by zero; with every sample
		// at 10000, mean is 1e8 and the result is 80.
		double mean = sum / (length / 2);
		return mean > 1 ? (int) (10 * Math.log10(mean)) : 0;
	}

	public int getVoiceDb() {
		return db;
	}

	private void stop() {
		if (recorder == null)
			return;
		recording = false;
		try {
			// Joined first so the thread never reads from a stopped or released recorder.
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		db = 0;
	}

	public String stopRecordAndReturn() {
		stop();
		return file.getPath();
	}

	public void cancelRecord() {
		stop();
		file.delete();
	}

	public void playRecord(byte[] voiceData) {
		int size = Math.max(voiceData.length, AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, PCM));
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, PCM, size,
				AudioTrack.MODE_STREAM);
		new Thread(() -> {
			track.play();
			track.write(voiceData, 0, voiceData.length);
			track.stop();
			track.release();
		}).start();
	}
}

/*
 * Stand-in for the EaseMob 2.x chat SDK (not served by any registry): hold-to-talk recording.
 * MediaRecorder does not run under Robolectric, so this writes a real AMR-NB file of silence
 * ("#!AMR\n" and one NO_DATA frame per 20 ms recorded) named <toChatUsername><millis>.amr in
 * PathUtil's voice dir. While recording it sends the handler the sound level every 100 ms as
 * msg.what (0, since it records silence). Time is measured with SystemClock.elapsedRealtime.
 */
package com.easemob.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class VoiceRecorder {
	private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
	/** Frame type 15 (no data), one byte per 20 ms frame. */
	private static final byte AMR_NO_DATA_FRAME = 0x7C;
	private static final int FRAMES_PER_SECOND = 50;
	private static final int LEVEL_INTERVAL_MILLIS = 100;

	private final Handler handler;
	private File file;
	private long startTime;
	private boolean recording;

	private final Runnable levelTick = new Runnable() {
		@Override
		public void run() {
			if (recording) {
				handler.sendEmptyMessage(0);
				handler.postDelayed(this, LEVEL_INTERVAL_MILLIS);
			}
		}
	};

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/** Starts a new file in voiceDir (PathUtil's voice dir when null) and returns its path. */
	public String startRecording(String voiceDir, String toChatUsername, Context context) {
		if (recording) {
			discardRecording();
		}
		File dir;
		if (voiceDir != null) {
			dir = new File(voiceDir);
		} else {
			if (PathUtil.getInstance().getVoicePath() == null) {
				PathUtil.getInstance().initDirs(context);
			}
			dir = PathUtil.getInstance().getVoicePath();
		}
		dir.mkdirs();
		file = new File(dir, toChatUsername + System.currentTimeMillis() + ".amr");
		write(AMR_HEADER, false);
		startTime = SystemClock.elapsedRealtime();
		recording = true;
		handler.post(levelTick);
		return file.getAbsolutePath();
	}

	/** Ends the recording and returns its length in whole seconds, at least 1; 0 when none runs. */
	public int stopRecoding() {
		if (!recording) {
			return 0;
		}
		stop();
		int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - startTime) / 1000);
		byte[] frames = new byte[seconds * FRAMES_PER_SECOND];
		Arrays.fill(frames, AMR_NO_DATA_FRAME);
		write(frames, true);
		return seconds;
	}

	public void discardRecording() {
		stop();
		if (file != null) {
			file.delete();
			file = null;
		}
	}

	public String getVoiceFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}

	private void stop() {
		recording = false;
		handler.removeCallbacks(levelTick);
	}

	private void write(byte[] data, boolean append) {
		try (FileOutputStream out = new FileOutputStream(file, append)) {
			out.write(data);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + file, e);
		}
	}
}

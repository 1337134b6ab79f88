// Stand-in for the EaseMob chat SDK 2.x: voice recording. The stand-in has no microphone: it
// writes one second of silent AMR so the flow goes on, and reports no sound levels.
package com.easemob.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceRecorder {
	/** AMR-NB "no data" frame: 20 ms of silence. */
	private static final int SILENT_FRAME = 0x7C;
	private File file;
	private long startTime;
	private boolean recording;

	public VoiceRecorder(Handler micLevelHandler) {
	}

	public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
		startTime = System.currentTimeMillis();
		recording = true;
		File dir = new File(context.getFilesDir(), "voice");
		dir.mkdirs();
		file = new File(dir, getVoiceFileName(toChatUsername));
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			for (int i = 0; i < 50; i++)
				out.write(SILENT_FRAME);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	public boolean isRecording() {
		return recording;
	}

	/** Seconds recorded, at least 1. */
	public int stopRecoding() {
		if (!recording)
			return 0;
		recording = false;
		return (int) Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
	}

	public void discardRecording() {
		if (file != null)
			file.delete();
		recording = false;
	}

	public String getVoiceFilePath() {
		return file.getAbsolutePath();
	}

	public String getVoiceFileName(String uid) {
		return uid + startTime + ".amr";
	}
}

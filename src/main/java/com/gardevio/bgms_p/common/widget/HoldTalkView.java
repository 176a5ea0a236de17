/*
 * Records audio from the microphone while the user holds the view. Pressing creates a new file
 * under the app's recording folder, starts a MediaRecorder and a half-second timer; releasing
 * stops the recording. The GetRecordPath callback gets startAnimation on press and endAnimation,
 * with the file path and a too-short flag, when a recording ends. The timer counts elapsed time on
 * its own thread and, after 60 seconds, posts to the handler, which stops the recording on the
 * handler's thread as a full-length one.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.gardevio.bgms_p.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class HoldTalkView extends TextView {

	private GetRecordPath mGetRecordPath;
	private MediaRecorder mRecorder;
	/**
	 * Press and release times in milliseconds. Their difference decides the too-short flag.
	 */
	private long startTime;
	private long endTime;
	private Date date;
	private Context context;
	private File file;
	
	private Timer timer = new Timer();
	/**
	 * Timer period in milliseconds. Each tick adds it to num, so num tracks how long the view has
	 * been held.
	 */
	private long time = 500;
	private long num = 0;
	private MyTimerTask task;
	
	public HoldTalkView(Context context) {
		super(context);
		this.context = context;
	}
	
	public HoldTalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HoldTalkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void setmGetRecordPath(GetRecordPath getRecordPath) {
		mGetRecordPath = getRecordPath;
	}
	
	
	public interface GetRecordPath {
		void startAnimation();
		void endAnimation(String filePath, boolean isTooShort);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTime = System.currentTimeMillis();
			
			String path = context.getApplicationContext().getFilesDir().getAbsolutePath();
			// The file is named from currentTimeMillis, so each press gets its own file.
			file = FileUtil.createFile(path + "/recording", System.currentTimeMillis() + ".mp3");
			
			
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setOutputFile(file.getPath());				
		
			if (mGetRecordPath != null) {
				mGetRecordPath.startAnimation();
			}
			
			// The timer starts before prepare and start; release cancels it.
			startTimer();
			
			// The encoder is set after the output format and before prepare, which is the order
			// MediaRecorder requires.
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				// An unprepared recorder cannot start: it is released and the recording ends unsaved.
				mRecorder.release();
				mRecorder = null;
				if (mGetRecordPath != null) {
					mGetRecordPath.endAnimation(file.getPath(), true);
				}
				break;
			}
			mRecorder.start();
			break;
		case MotionEvent.ACTION_UP:
			// Cancelling the task stops the 60-second count. The shared Timer stays alive for the
			// next press.
			if (task != null) {
				task.cancel();
			}
			try {
				
				// mRecorder is null when prepare failed or the 60-second limit already stopped it.
				// In that case the release does nothing and endAnimation is not called a second
				// time.
				if (mRecorder != null) {
					endTime = System.currentTimeMillis();
					mRecorder.stop();
					mRecorder.release();
					mRecorder = null;
					boolean isTooShort = false;
					// A hold of 500 ms or less counts as too short. For example, 300 ms gives true
					// and 800 ms gives false.
					if (endTime - startTime <= 500) {
						isTooShort = true;
					} else {
						isTooShort = false;
					}
					if (mGetRecordPath != null) {
						mGetRecordPath.endAnimation(file.getPath(), isTooShort);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
				// stop() throws when nothing was recorded; the recorder is still released.
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
				if (mGetRecordPath != null) {
					mGetRecordPath.endAnimation(file.getPath(), true);
				}
				
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The view leaves with its screen: the timer and its thread end.
		timer.cancel();
	}
	private void startTimer() {
		// A task left from an earlier press is cancelled and the count reset before a new task
		// starts.
		if(timer != null && task != null){
			task.cancel();
			num = 0;
		}
		task = new MyTimerTask();
		// The first tick runs at once and adds 500 before any time has passed. num therefore
		// reaches 60000 on the 120th tick, about 59.5 seconds after the press.
		timer.schedule(task, 0, time);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			num += time;
			// After the limit is reached, a message is posted on every tick. The handler ignores
			// them once mRecorder is null.
			if (num >= 60000) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}

	}
	/**
	 * Created with the default constructor, this handler is bound to the looper of the thread that
	 * creates the view, so the stop runs there rather than on the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (mRecorder != null) {
						mRecorder.stop();
						mRecorder.release();
						mRecorder = null;
						if (mGetRecordPath != null) {
							// Recordings stopped by the time limit are never flagged as too short.
							mGetRecordPath.endAnimation(file.getPath(), false);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					if (mGetRecordPath != null) {
						mGetRecordPath.endAnimation(file.getPath(), true);
					}
					
				}
				break;

			default:
				break;
			}
		}
	};
}

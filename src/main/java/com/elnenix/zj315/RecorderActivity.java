/*
 * Records microphone audio into an AMR-NB file in a "Sounds" folder on external storage and hands
 * its path back to the calling screen as the "RESULT" extra. A start click builds a fresh
 * MediaRecorder and output file, then prepares and starts it. A stop click, or leaving the screen,
 * stops and releases it. The shared recorder and outputFile fields carry state between these
 * steps: a null recorder means nothing is recording, and a null outputFile means there is no take
 * to return.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecorderActivity extends Activity {


	private MediaRecorder recorder;
	private Button btnReturn;
	private Button btnStart;
	private Button btnStop;
	private TextView textInfo;
	
	private File outputFile;
	private String path;
	private File sdPathDir;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recorder_page);
		
		// The folder is made only when missing, and the result of mkdirs is not checked; a failure
		// shows up later when initRecorder cannot create the file.
		path = Environment.getExternalStorageDirectory() + "/Sounds";
		if(!isFileExist(path)) {
	    	createSDDir(path);
	    }
		sdPathDir = new File(path);
		
		btnReturn = (Button) findViewById(R.id.recoder_page_return);
		btnStart  = (Button)findViewById(R.id.recorder_page_start);
		btnStop   = (Button)findViewById(R.id.recorder_page_stop);
		textInfo  = (TextView)findViewById(R.id.recorder_page_text);
		
		buttonListener();
	}
	
	private void buttonListener(){
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With no take, the literal text "null" is returned rather than a path, so the
				// caller must compare strings; both branches report RESULT_OK.
				if(outputFile == null){
					Intent intent = new Intent(RecorderActivity.this,ComplaintComplaintActivity.class);
					intent.putExtra("RESULT", "null");
					RecorderActivity.this.setResult(RESULT_OK, intent);
					RecorderActivity.this.finish();	
				} else {
					Intent intent = new Intent(RecorderActivity.this,ComplaintComplaintActivity.class);
					intent.putExtra("RESULT", outputFile.toString());
					RecorderActivity.this.setResult(RESULT_OK, intent);
					RecorderActivity.this.finish();		
				}
			}
		});
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initRecorder();
				startRecorder();
				// The recorder is released and cleared when it could not start, so the screen
				// stays ready for another try instead of showing a recording that does not run.
				if (recorder == null) {
					Toast.makeText(RecorderActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
					return;
				}
				textInfo.setText("录音中...");
				btnStart.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);
			}
		});
		
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				stopRecorder();
				textInfo.setText("点击录音按钮开始录音");
				btnStart.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);
				
			}
		});
	}
	
	private void initRecorder() {
		// The setters run in the order MediaRecorder requires (source, format, encoder, then
		// output file) before prepare is called.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			// createTempFile puts a generated unique part between the date prefix and ".amr", so
			// several takes on the same day do not overwrite each other.
			outputFile = File.createTempFile(formatTime() + "-", ".amr", sdPathDir);
		} catch (IOException e) {
			// No file to record into: nothing starts, and the previous take is kept as it is.
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.setOutputFile(outputFile.getAbsolutePath());
	}
	
	private String formatTime() {  
	    // A day-only pattern, so the name tells the day but not the time of the take.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	    return sdf.format(new Date());  
	}  
	
	private void startRecorder() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.prepare();
			recorder.start();
		} catch (RuntimeException | IOException e) {
			// e.g. the "start failed" of a busy microphone: nothing records, and the empty file
			// is not handed back
			e.printStackTrace();
			recorder.release();
			recorder = null;
			outputFile.delete();
			outputFile = null;
		}
	}
	
	private void stopRecorder() {
		// Also called from onStop, where a null recorder (idle or failed start) makes it do
		// nothing.
		if(recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when no valid audio was received, e.g. right after start
				e.printStackTrace();
				outputFile.delete();
				outputFile = null;
			}
			// Release runs whether or not stop threw, so the microphone is always freed here.
			recorder.release();
			recorder = null;
		}
	}
	
	@Override
	protected void onStop() {
		// Leaving the screen ends the take; outputFile still points to it for the return button.
		stopRecorder();
		super.onStop();
	}
	
	/**
	 * 在SD卡上创建文件夹
	 */
	public File createSDDir(String dirName) {  
        File dir = new File(dirName);  
        // mkdirs also creates missing parent folders; the File is returned whether or not it
        // succeeded.
        dir.mkdirs();  
        return dir;  
    }  
	
	/**
	 * 判断SD卡上的文件或文件夹是否存在
	 */
	public boolean isFileExist(String fileName) {  
        File file = new File(fileName);  
        // True for a folder as well as a file.
        return file.exists();  
    }  
}

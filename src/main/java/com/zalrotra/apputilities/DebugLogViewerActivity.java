/*
 * Screen that shows the app's log file. It loads up to 500 lines with the first 11 characters of
 * each removed, scrolls to the end, and offers refresh, email, delete and a periodic auto refresh.
 * Auto refresh runs through AutoUpdateRunnable, which reloads and reposts itself every 5000 ms on
 * autoUpdateHandler; unchecking the box or onPause removes it. The scroll is deferred: loadLog
 * starts a thread that sleeps 100 ms and then posts ScrollToBottomRunnable to a handler created on
 * the UI thread, so the scroll runs after the new text is set.
 */
package com.zalrotra.apputilities;

import app.core.AppLogger;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;


public class DebugLogViewerActivity extends Activity implements View.OnClickListener {

	// Runs on a worker thread: waits briefly, then posts the scroll to the handler's thread.
	public static void scrollToBottomDelayed(DebugLogViewerActivity activity, Handler handler) {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
		}
		handler.post(new ScrollToBottomRunnable(activity));
	}

	/**
	 * Static accessor that lets ScrollToBottomRunnable reach the private scroll view.
	 */
	static ScrollView getLogScrollView(DebugLogViewerActivity activity) {
		return activity.logScrollView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btnRefresh: {
                loadLog();
                break;
            }
            case R.id.btnEmail: {
                // Flushes first so the file sent includes entries not yet written.
                AppLogger.flushLog(this);
                AppLogger.sendLogFileByEmail(this, AppLogger.getLogFile(this).getAbsolutePath());
                loadLog();
                break;
            }
            case R.id.btnDelete: {
                // One listener serves both buttons; only the positive button acts.
                DeleteConfirmListener listener = new DeleteConfirmListener(this);
                new AlertDialog.Builder(this).setMessage("Are you sure?")
                        .setPositiveButton("Yes", listener)
                        .setNegativeButton("No", listener).show();
                break;
            }
            case R.id.checkAutoUpdate: {
                CheckBox chk = (CheckBox) v;
                if (chk.isChecked()) {
                    // Each check makes a new handler and runnable, and run is called directly so
                    // the first reload happens immediately, not after 5000 ms.
                    autoUpdateHandler = new Handler();
                    autoUpdateRunnable = new AutoUpdateRunnable(this);
                    autoUpdateRunnable.run();

                } else {
                    // The handler is null when the box was never checked.
                    if (autoUpdateHandler != null) {
                        autoUpdateHandler.removeCallbacks(autoUpdateRunnable);
                    }
                }
                break;
            }
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflate our UI from its XML layout description.
		setContentView(R.layout.debug_log);

		logView = findViewById(R.id.log);

		final Button refreshButton = findViewById(R.id.btnRefresh);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(this);
		}
		
		final Button emailButton = findViewById(R.id.btnEmail);
		if (emailButton != null) {
			emailButton.setOnClickListener(this);
		}

		final Button deleteButton = findViewById(R.id.btnDelete);
		if (deleteButton != null) {
			deleteButton.setOnClickListener(this);
		}
		
		final CheckBox chkAutoUpdate = findViewById(R.id.checkAutoUpdate);
		if (chkAutoUpdate != null) {
			chkAutoUpdate.setOnClickListener(this);
		}
		
		logScrollView = findViewById(R.id.scrollView1);
		
		loadLog();

	}

	public void loadLog() {
		File logFile = AppLogger.getLogFile(this);
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(logFile));
			String line;
			int linesCount = 0;
			while (((line = br.readLine()) != null) && (linesCount < 500)) {
				try {
					// Lines shorter than 11 characters throw, the error is printed and the line is
					// kept whole; a 20-character line keeps its last 9 characters.
					line = line.substring(11, line.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
				linesCount++;
				text.append(line);
				text.append('\n');
			}

		} catch (Exception e) {
			// A missing or unreadable file is printed here and the view shows the lines read so
			// far, or nothing.
			e.printStackTrace();
		}

		logView.setText(text);

		// scroll to bottom
		
		Handler handler = new Handler();
		// The handler is created on the calling thread, so the scroll is posted back there and not
		// run on the worker thread.
		new Thread(() -> scrollToBottomDelayed(this, handler)).start();

	}
	
    @Override
    public void onPause() {
        // Stops auto refresh while paused; onResume does not restart it.
        if (autoUpdateHandler != null) {
            autoUpdateHandler.removeCallbacks(autoUpdateRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private TextView logView = null;

    private ScrollView logScrollView;
    Handler autoUpdateHandler = null;
    /**
     * Package-visible so AutoUpdateRunnable can repost itself through these fields.
     */
    Runnable autoUpdateRunnable = null;
}

/*
 * Full-screen activity that shows whichever layout the starting intent names in its "layoutId"
 * extra, falling back to R.layout.overlay_toolbar. If that layout contains a btnOk button, tapping
 * it finishes the activity.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalrotra.digitalclockweather.R;

public class OverlayInfoActivity extends Activity implements View.OnClickListener
{
    @Override
    public final void onClick(View view) 
    {
    	if (view.getId() == R.id.btnOk)
    	{   	    	
	        finish();
    	}
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
                
    	// The flags go on the window before setContentView, so the overlay is laid out without the
    	// status bar.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent i = getIntent();

        int layoutId = 0;
        if (i != null) {
            // The default applies when the extra is absent, so callers only pass "layoutId" to
            // show a different overlay.
            layoutId = i.getIntExtra("layoutId", R.layout.overlay_toolbar);
        }
        setContentView(layoutId);

        Button btnOk = findViewById(R.id.btnOk);
        // Not every overlay layout has an OK button; without one the listener is skipped and only
        // back leaves the screen.
        if (btnOk != null) {
            btnOk.setOnClickListener(this);
        }
    }

    @Override
    protected final void onPause()
    {
    	super.onPause();

    }
}

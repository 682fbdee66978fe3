/*
 * Base activity that applies a status-bar preference and color on creation and sets up the
 * layout's toolbar as the action bar with an up button. initToolbar must be called after the
 * content view is set. The up button then finishes the activity unless setDisplayHomeAsUp(false)
 * turned it off.
 */
package app.core;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrotra.digitalclockweather.R;

public class ToolbarActivity extends AppCompatActivity {
    private boolean upEnabled = true;
    private Toolbar toolbar = null;
    protected boolean statusBarHidden = false;

    public static void navigateUp(ToolbarActivity activity) {
        if (activity.upEnabled) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference records whether the bar is shown and defaults to true. When it is false,
        // FLAG_FULLSCREEN (1024) hides the status bar.
        this.statusBarHidden = !PrefsManager.getInstance().readBoolean(this, "display_notification_bar", true);
        if (this.statusBarHidden) {
            getWindow().setFlags(1024, 1024);
        }
        Window window = getWindow();
        // Integer.MIN_VALUE is FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs for
        // setStatusBarColor to take effect.
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
        this.toolbar = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public final void setDisplayHomeAsUp(boolean upEnabled) {
        this.upEnabled = upEnabled;
        // The flag is stored even when there is no action bar, so navigateUp still follows it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(upEnabled);
        }
    }

    public final void setTitle2(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public final Toolbar initToolbar() {
        // findViewById returns null when the layout has no R.id.actionbar view, so calling this
        // before the content view is set fails on the next line.
        this.toolbar = (Toolbar) findViewById(R.id.actionbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_up);
        this.toolbar.setNavigationOnClickListener(v -> navigateUp(this));
        setSupportActionBar(this.toolbar);
        return this.toolbar;
    }
}

/*
 * Runnable bound to one ContentLoadingProgressBar and an action code. When run, it calls one of
 * the bar's two static methods with that bar.
 */
package app.core;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarAction implements Runnable {
    public final int action;
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarAction(ContentLoadingProgressBar progressBar, int action) {
        this.action = action;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        switch (this.action) {
            // Only 0 selects d. Every other value, negative ones included, falls to c.
            case 0:
                ContentLoadingProgressBar.d(this.progressBar);
                return;
            default:
                ContentLoadingProgressBar.c(this.progressBar);
        }
    }
}

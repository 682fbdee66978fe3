/*
 * Base for background loads on AsyncTask: subclasses do the work, then onPostExecute casts the
 * result to String and hands it to deliverResult, which notifies the registered listener on the
 * main thread.
 */
package app.core;

import android.os.AsyncTask;

public abstract class DataLoadTask extends AsyncTask {
    private ResultListener listener;
    protected final DataSource source;

    public interface DataSource {
    }

    public interface ResultListener {
    }

    public DataLoadTask(DataSource dataSource) {
        this.source = dataSource;
    }

    protected void deliverResult(String result) {
        // The listener is cast to AdCallback, so any other ResultListener type fails here; with no
        // listener set the result is dropped.
        ResultListener persistentListener = this.listener;
        if (persistentListener != null) {
            ((AdCallback) persistentListener).onTaskFinished();
        }
    }

    public final void setListener(ResultListener newListener) {
        this.listener = newListener;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object note) {
        deliverResult((String) note);
    }
}

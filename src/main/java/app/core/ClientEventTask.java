/*
 * Background task that turns its JSON payload into a string off the main thread. On completion it
 * hands that string and the event timestamp to every registered tracker whose name is in the
 * task's event set, then lets the base class deliver it.
 */
package app.core;

import java.util.HashSet;

import org.json.JSONObject;

public final class ClientEventTask extends BaseEventTask {
    public ClientEventTask(DataLoadTask.DataSource dataSource, HashSet<String> eventNames, JSONObject payload, long timestamp) {
        super(dataSource, eventNames, payload, timestamp);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.payload.toString();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        deliverResult(str);
    }

    @Override
    protected final void deliverResult(String str) {
        EventRegistry eventRegistry = EventRegistry.getInstance();
        // With no registry instance no tracker is notified, but the base delivery below still
        // runs.
        if (eventRegistry != null) {
            for (Tracker tracker : eventRegistry.getTrackers()) {
                if (this.eventNames.contains(tracker.getName())) {
                    tracker.getSink().record(str, this.timestamp);
                }
            }
        }
        super.deliverResult(str);
    }
}

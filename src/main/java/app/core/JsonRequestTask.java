/*
 * Stores a new JSON object in the data source and, when it differs from what was held, sends its
 * text to every registered session whose id is in the task's id set. doInBackground's result goes
 * through onPostExecute into deliverResult, which always ends by calling the parent's version.
 */
package app.core;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Task that stores JSON state and passes it to the matching sessions.
 */
public final class JsonRequestTask extends AbstractJsonTask {
	public JsonRequestTask(DataLoadTask.DataSource surrogate, HashSet<String> cache,
			JSONObject data, long timestamp) {
		super(surrogate, cache, data, timestamp);
	}

	@Override
	protected final void deliverResult(String response) {
		if (!TextUtils.isEmpty(response)) {
			final SessionRegistry registry = SessionRegistry.getInstance();

			if (registry != null) {
				for (final TrackedSession dispatcher : registry.getSessions()) {
					if (sessionIds.contains(dispatcher.getId())) {
						dispatcher.getStatePublisher().publishState(response, timestamp);
					}
				}
			}
		}
		super.deliverResult(response);
	}

	@Override
	protected final Object doInBackground(final Object[] voids) {
		// Compare the supplied data with the existing data.
		if (JsonUtils.isEqual(json, ((DeferredJsonStore) dataSource).getJson())) {
			// Returning null makes deliverResult skip publishing, because TextUtils.isEmpty treats
			// null as empty.
			return null;
		}
		((DeferredJsonStore) dataSource).setJson(json);
		return json.toString();
	}

	@Override
	protected final void onPostExecute(Object result) {
        deliverResult((String) result);
	}
}

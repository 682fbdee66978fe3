/*
 * Background step that calls setJson(null) on the inherited source and returns null; the source
 * must be a DeferredJsonStore or the cast throws.
 */
package app.core;

public final class AsyncCallbackTask extends DataLoadTask
{
    public AsyncCallbackTask(final DataLoadTask.Callback callback) {
        super(callback);
    }
    
    @Override
    protected final Object doInBackground(final Object... array) {
        ((DeferredJsonStore)this.source).setJson(null);
        return null;
    }
}

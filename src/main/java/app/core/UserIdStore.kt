package app.core

import android.preference.PreferenceManager
import android.util.Log
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Holds the analytics user ID, loaded from the default shared preferences.
 * Access is guarded by a read/write lock.
 */
object UserIdStore {
    private val TAG = UserIdStore::class.java.simpleName
    private const val ANALYTICS_USER_ID_KEY = "com.facebook.appevents.AnalyticsUserIDStore.userID"
    private val LOCK = ReentrantReadWriteLock()
    private var userId: String? = null

    /**
     * Volatile so the unlocked checks in getUserId, loadUserId and flush see a load done on
     * another thread.
     */
    @Volatile
    private var loaded = false

    @JvmStatic
    fun initStore() {
        loadUserId()
    }

    @JvmStatic
    fun getUserId(): String? {
        // Loads on demand if initStore was skipped, logging a warning first.
        if (!loaded) {
            Log.w(TAG, "initStore should have been called before calling setUserID")
            loadUserId()
        }
        LOCK.readLock().lock()
        return try {
            userId
        } finally {
            LOCK.readLock().unlock()
        }
    }

    @JvmStatic
    private fun loadUserId() {
        // Fast path without locking once loaded.
        if (loaded) {
            return
        }
        LOCK.writeLock().lock()
        try {
            // Checked again under the write lock so concurrent callers read preferences only once.
            if (!loaded) {
                // Stays null when the key was never stored.
                userId = PreferenceManager.getDefaultSharedPreferences(ApplicationState.getApplicationContext())
                    .getString(ANALYTICS_USER_ID_KEY, null)
                // Set after userId inside the write lock, so getUserId's read lock waits for a
                // load that is in progress.
                loaded = true
            }
        } finally {
            LOCK.writeLock().unlock()
        }
    }

    @JvmStatic
    fun flush() {
        // After loading this does nothing; otherwise the load runs on the executor and flush
        // returns before it finishes.
        if (loaded) {
            return
        }
        SdkCore.getExecutor()
            .execute { initStore() }
    }
}

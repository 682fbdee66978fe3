/*
 * Schedules events for upload to a named transport backend. schedule hands the work to the
 * executor as a DispatchRunnable. scheduleEvent looks up the backend by name, wraps the data with
 * the backend's decorate and runs an Uploader through the SyncHandler, then reports null or an
 * exception to the callback. persistAndNotify stores an event and then calls onItemRemoved with a
 * count of 1.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class EventScheduler implements Scheduler {
    private static final Logger LOG = Logger.getLogger(EventRuntime.class.getName());
    private final Executor executor;
    private final ValueStore backendRegistry;
    private final WeatherScheduler guard;
    private final LocationRepository eventStore;
    private final SyncHandler executorService;

    public EventScheduler(Executor executor, ValueStore valueStore, WeatherScheduler weatherScheduler, LocationRepository locationRepository, SyncHandler syncHandler) {
        this.executor = executor;
        this.backendRegistry = valueStore;
        this.guard = weatherScheduler;
        this.eventStore = locationRepository;
        this.executorService = syncHandler;
    }

    public static void scheduleEvent(EventScheduler eventScheduler, TransportContext transportContext, ErrorCallback errorCallback, DataSource dataSource) {
        try {
            Backend backend = eventScheduler.backendRegistry.get(transportContext.getBackendName());
            // An unregistered backend name is reported to the callback as an
            // IllegalArgumentException and is not thrown.
            if (backend == null) {
                String strFormat = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                LOG.warning(strFormat);
                errorCallback.onResult(new IllegalArgumentException(strFormat));
            } else {
                eventScheduler.executorService.run(new Uploader(eventScheduler, transportContext, backend.decorate(dataSource)));
                // Null signals success and is sent once run returns.
                errorCallback.onResult(null);
            }
        } catch (Exception e) {
            LOG.warning(StringBuilderHelper.newBuilder("Error scheduling event ").append(e.getMessage()).toString());
            errorCallback.onResult(e);
        }
    }

    public static void persistAndNotify(EventScheduler eventScheduler, TransportContext transportContext, DataSource dataSource) {
        eventScheduler.eventStore.persist(transportContext, dataSource);
        eventScheduler.guard.onItemRemoved(transportContext, 1);
    }

    @Override // app.core.Scheduler
    public final void schedule(ErrorCallback errorCallback, DataSource dataSource, TransportContext transportContext) {
        // Returns at once; the work itself runs on the executor.
        this.executor.execute(new DispatchRunnable(this, transportContext, errorCallback, dataSource, 2));
    }
}

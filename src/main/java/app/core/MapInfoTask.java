/*
 * Loads radar frame info as an AsyncTask. doInBackground builds a capabilities URL from the
 * latitude and longitude and fetches JSON while the activity is still alive. onPostExecute runs on
 * the main thread: it clears the frame bitmaps and parses the frame info. It then rebuilds the
 * static lists in RadarFrameStore and creates one RadarTileTask for each column and row pair of
 * the current forecast time. Those tasks go to a RadarTileMerger, which reports back through
 * RadarViewOwner. The static accessors let the merger side reach this task's activity, loader,
 * results and layer. cancelTask sets a flag that stops any further merger from starting.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapInfoTask extends AsyncTask {

    /**
     * A weak reference lets the activity be collected while the task runs, so callers test get()
     * before using it.
     */
    private WeakReference<? extends Activity> activityRef;
    private LatLng location;
    /**
     * Separate from AsyncTask's own cancel state; buildTasks reads it before starting a merger,
     * including calls made later through runBuildTasks.
     */
    private boolean cancelled = false;
    /**
     * Holds the constructor's image_quantity and is passed to WeatherUtils3.parseRadarImageInfo.
     */
    private int limit;
    /**
     * Holds the tile tasks for one frame; it is cleared at the start of each buildTasks call and
     * then handed whole to RadarTileMerger.
     */
    private ArrayList items =  new ArrayList<>();
    private ArrayList results = new ArrayList<>();
    private ForecastLoader ForecastLoader;
    /**
     * Created once with this task, so every merger started by this task reports to the same owner.
     */
    private RadarTileMerger.TileListener ForecastComposer = new RadarViewOwner(this);

    /**
     * The listener RadarTileMerger reports a stitched frame to: it leads back to this task.
     */
    static final class RadarViewOwner implements RadarTileMerger.TileListener {
        final MapInfoTask mapInfoTask;

        RadarViewOwner(MapInfoTask mapInfoTask) {
            this.mapInfoTask = mapInfoTask;
        }
    }

    private double longitude;
    private double latitude;

    /**
     * location is used when parsing the frame info, while the separate latitude and longitude
     * build the capabilities URL.
     */
    public MapInfoTask(WeakReference<? extends Activity> view, LatLng location, double latitude, double longitude, int image_quantity, ForecastLoader saveRadarInfo){
         this.activityRef = view;
         this.location = location;
         this.latitude = latitude;
         this.longitude = longitude;
         this.limit = image_quantity;
         this.ForecastLoader = saveRadarInfo;
    }

    static WeakReference<? extends Activity> getActivityRef(MapInfoTask task) {
        return task.activityRef;
    }

    static ForecastLoader getLoader(MapInfoTask task) {
        return task.ForecastLoader;
    }

    static ArrayList getResults(MapInfoTask task) {
        return task.results;
    }

    /**
     * The radar layer id the frames are loaded for.
     */
    static int getLayer(MapInfoTask task) {
        return task.limit;
    }

    /**
     * Lets code outside the instance run buildTasks for another index of the same forecast times
     * list.
     */
    static void runBuildTasks(MapInfoTask task, MapInfoTask loader, int index, List forecastTimes, String capabilitiesObj) {
        task.buildTasks(loader, index, forecastTimes, capabilitiesObj);
    }

    private void parseResponse(Context context, JSONObject downloads, LatLng location) {
        try {
            if(activityRef.get()!= null && !(activityRef.get() == null || activityRef.get().isFinishing())) {


                RadarFrameInfo snapshotTimes = WeatherUtils3.parseRadarImageInfo(downloads, location, limit);
                // A null result or a negative count resumes the loader's updates and leaves the
                // store untouched; a count of zero goes on.
                if(snapshotTimes == null || snapshotTimes.getCount() < 0) {

                    ForecastLoader.resumeUpdates();
                    return;
                }

                // RadarFrameStore lists are static and shared. They are cleared before rebuilding,
                // so concurrent tasks would overwrite each other's state.
                RadarFrameStore.distinctColumns.clear();
                RadarFrameStore.distinctRows.clear();
                boolean addUtc =  WeatherRepository.isFutureRadar24Hours(context);
                List<String> forecastTimes = WeatherUtils3.filterForecastTimes(snapshotTimes, addUtc);

                // Cleared here only, while each buildTasks call appends one Calendar. Successive
                // calls for index 0, 1 and 2 therefore leave three frame times in order.
                RadarFrameStore.frameTimes.clear();
                // With an empty time list, get(0) inside buildTasks throws; that exception is
                // logged there and no merger starts.
                buildTasks(this, 0, forecastTimes, snapshotTimes.getInterval());

            }
        } catch (Exception e) {

            TaggedLogger.tree.logException(e);
        }

    }



    private void buildTasks(MapInfoTask loader, int index, List<String> forecastTimes, String capabilitiesObj) {

        // The interval string becomes the loop value passed to each tile task. For example "5"
        // gives 5, while a null or non-numeric value falls back to 1.
        int loopMethod;
        try {
            loopMethod = Integer.parseInt(capabilitiesObj);
        } catch(NumberFormatException e) {
            e.printStackTrace();
            loopMethod = 1;
        }
        DateFormat formatter = WeatherUtils3.createUtcDateFormat();
        try {
            items.clear();

            if (forecastTimes != null) {


                RadarFrameStore.snapshotBitmaps.clear();

                RadarFrameStore.frameTiles.clear();

                Date parsedStartDate = formatter.parse(forecastTimes.get(index));

                // The time is parsed as UTC and then shifted into the device's default time zone
                // before it is stored.
                Calendar gc = WeatherUtils3.toZonedCalendar(parsedStartDate, TimeZone.getDefault());
                RadarFrameStore.frameTimes.add(gc);


                // Creates one tile task per (column, row) pair. generatorNum counts across both
                // loops: 2 columns with 3 rows give 0 through 5. frameTiles gets one null slot per
                // pair.
                for(int aa = 0, generatorNum = 0; aa < RadarFrameStore.frameColumns.size(); aa++) {
                    int column = (Integer) RadarFrameStore.frameColumns.get(aa);

                    for(int i = 0; i < RadarFrameStore.frameRows.size(); i++, generatorNum++) {
                       RadarFrameStore.frameTiles.add(null);
                        int row = (Integer) RadarFrameStore.frameRows.get(i);


                        // distinctColumns and distinctRows keep each value only once.
                        if (!(RadarFrameStore.distinctColumns.contains(column))) {

                            RadarFrameStore.distinctColumns.add(column);
                        }

                        if (!(RadarFrameStore.distinctRows.contains(row))) {

                            RadarFrameStore.distinctRows.add(row);
                        }


                        // If the activity is gone, the task is skipped, but generatorNum still
                        // advances so numbers stay aligned with the frameTiles slots.
                        if (activityRef.get() != null && !activityRef.get().isFinishing()) {

                            items.add(new RadarTileTask(loader, activityRef, generatorNum, loopMethod, column, row, forecastTimes.get(index)));

                        }
                       }

                }

            }

            // Not started after cancelTask. Otherwise it starts even when items is empty.
            if (!cancelled) {

                new RadarTileMerger(items, index, forecastTimes, capabilitiesObj,ForecastComposer).start();
            }
        }
        catch(Exception e) {
            TaggedLogger.tree.logException(e);
        }




    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Stays null when the activity is gone; onPostExecute then does nothing.
        JSONObject io = null;

        String capShead = "";
         if(activityRef.get()!= null) {

            capShead = WeatherApiUrls.buildCapabilitiesUrl(activityRef.get(), latitude, longitude);

                    io = RadarTileCache.fetchRadarJson(activityRef.get(), capShead);



             }
        return io;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        JSONObject downloads = (JSONObject) result;
        super.onPostExecute(downloads);

        if(activityRef != null && downloads != null) {
            try {
                if(RadarFrameStore.frameBitmaps!=null){
                    RadarFrameStore.frameBitmaps.clear();
                }

                // Parses the response text again into a new JSONObject; a JSONException is printed
                // and parsing is skipped.
                JSONObject json = new JSONObject(downloads.toString());
                parseResponse(activityRef.get(), json, location);
            } catch (JSONException jAException) {
                jAException.printStackTrace();
            }
        }
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void cancelTask() {
        AppLogger.log(activityRef.get(), "[rad] cancelling downloads");
        // With AsyncTask, cancel(true) may interrupt doInBackground and makes onCancelled run
        // instead of onPostExecute; the flag also stops merger starts requested later.
        cancel(true);
        cancelled = true;

    }

    public boolean wasCancelled() {
        return cancelled;
    }


}

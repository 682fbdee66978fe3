/*
 * Two static pass-throughs: one asks the activity for drag-and-drop permissions for a drop event,
 * and the other adds a content URI trigger to a job builder.
 */
package app.core;

import android.app.Activity;
import android.app.job.JobInfo;
import android.view.DragEvent;

public final class DragJobHelper {
    public static void requestDragPermissions(Activity activity, DragEvent event) {
        activity.requestDragAndDropPermissions(event);
    }

    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri) {
        builder.addTriggerContentUri(uri);
    }
}

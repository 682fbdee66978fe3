/*
 * Sets the delay, in milliseconds, on a JobInfo.Builder's content-trigger update.
 */
package app.core;

import android.app.job.JobInfo;

public final class JobInfoCompat {
   public static void setContentUpdateDelay(JobInfo.Builder builder, long delay) {
      builder.setTriggerContentUpdateDelay(delay);
   }
}

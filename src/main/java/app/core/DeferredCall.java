/*
 * Defers a timing mark: when run, it passes the stored time and name to TimedTasks.begin if type
 * is 0, and to TimedTasks.end for every other type.
 */
package app.core;

public final class DeferredCall implements Runnable {
   public final long time;
   public final String name;
   public final int type;

   public DeferredCall(long time, String name, int type) {
      this.type = type;
      this.time = time;
      this.name = name;
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0:
         TimedTasks.begin(this.time, this.name);
         break;
      default:
         TimedTasks.end(this.time, this.name);
      }

   }
}

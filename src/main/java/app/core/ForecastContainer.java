/*
 * Serializable holder for a title (initially empty), a version number starting at 1, and a list of
 * ForecastHour items; getItemAt returns null instead of throwing when the index is out of range.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public final class ForecastContainer implements Serializable {
   public final ArrayList<ForecastHour> items;
   public String title;
   public int version;

   public ForecastContainer() {
      this.title = "";
      this.version = 1;
      this.items = new ArrayList<>();
   }


   public final ForecastHour getItemAt(int index) {

      try {
         // A negative index passes the size check, makes get throw, and is caught below, so it
         // also yields null.
         return this.items.size() > index ? this.items.get(index) : null;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   public final ArrayList<ForecastHour> getItems() {
      try {
         return this.items;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

}

/*
 * Collects ImageHeaderParser instances under the object's lock; getParsers returns the live list,
 * not a copy, so reads made after it returns happen outside that lock.
 */
package app.core;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;

public final class ImageParserRegistry {
   private final ArrayList parsers = new ArrayList();

   @NonNull
   public final synchronized ArrayList getParsers() {
      return this.parsers;
   }

   public final synchronized void addParser(@NonNull ImageHeaderParser parser) {
      this.parsers.add(parser);
   }
}

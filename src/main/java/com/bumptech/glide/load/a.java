/*
 * Asks a list of ImageHeaderParser objects, in list order, for an image's orientation or
 * ImageType, and returns the first answer that is not the "nothing found" value, -1 for
 * orientation and UNKNOWN for type. Input comes from a ParcelFileDescriptorRewinder (a and c), an
 * InputStream (b and e) or a ByteBuffer (d). For descriptor input each parser gets its own
 * RewindableInputStream over the descriptor, closed after its attempt, and rewinder.c() is called
 * again in finally. For stream input the stream is wrapped when it cannot mark, marked once, and
 * reset after every parser so each one starts from the same point. No state is kept between calls.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.core.ObjectStore;
import app.core.RewindableInputStream;

public final class a {
   /**
    * Tries each parser with a fresh stream over the rewinder's descriptor and returns the first
    * result other than -1; an empty list or no answer gives -1.
    */
   @RequiresApi(21)
   public static int a(@NonNull List<ImageHeaderParser> parsers, @NonNull ParcelFileDescriptorRewinder rewinder, @NonNull ObjectStore arrayPool) throws IOException {
      int size = parsers.size();
      int index = 0;

      while(true) {
         // Reset to -1 on every pass, so the value returned after the last parser is -1.
         int orientation = -1;
         if (index >= size) {
            return orientation;
         }

         ImageHeaderParser parser = parsers.get(index);
         RewindableInputStream stream = null;

         try {
            // A new FileInputStream is opened per parser, so one parser's reads do not move the
            // position the next one sees through its own stream.
            stream = new RewindableInputStream(new FileInputStream(rewinder.c().getFileDescriptor()), arrayPool);
            orientation = parser.c(stream, arrayPool);
         } finally {
            // The stream is null when its construction threw; close errors are swallowed so they
            // do not replace the parser's result or exception.
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException ignored) {
               }
            }

            // Runs even when the parser threw; that exception still propagates after this call.
            rewinder.c();
         }

         // The first parser with an answer wins and later parsers are never asked; for example
         // with results [-1, 90, 180] this returns 90.
         if (orientation != -1) {
            return orientation;
         }

         ++index;
      }
   }

   /**
    * Same search as a, but over one shared stream; a null stream returns -1 without asking any
    * parser.
    */
   public static int b(@NonNull ObjectStore arrayPool, @Nullable InputStream stream, @NonNull List parsers) throws IOException {
      if (stream == null) {
         return -1;
      } else {
         InputStream markableStream = stream;
         // The mark and reset below need mark support, so a plain stream is wrapped in a
         // RewindableInputStream backed by arrayPool.
         if (!stream.markSupported()) {
            markableStream = new RewindableInputStream(stream, arrayPool);
         }

         // allow each parser to read up to 5 MB before the stream is rewound
         markableStream.mark(5242880);
         int size = parsers.size();
         int index = 0;

         int orientation;
         while(true) {
            if (index >= size) {
               orientation = -1;
               break;
            }

            ImageHeaderParser parser = (ImageHeaderParser)parsers.get(index);

            try {
               orientation = parser.c(markableStream, arrayPool);
            } finally {
               // Reset in finally so the next parser starts at the mark even after this one read
               // ahead; an exception from the parser still propagates.
               markableStream.reset();
            }

            if (orientation != -1) {
               break;
            }

            ++index;
         }

         return orientation;
      }
   }

   /**
    * Type counterpart of a: a fresh stream per parser, rewinder.c() after each attempt, UNKNOWN
    * when the list is empty or no parser knows the type.
    */
   @NonNull
   @RequiresApi(21)
   public static ImageHeaderParser.ImageType c(@NonNull List<ImageHeaderParser> parsers, @NonNull ParcelFileDescriptorRewinder rewinder, @NonNull ObjectStore arrayPool) throws IOException {
      int size = parsers.size();
      int index = 0;

      while(true) {
         if (index >= size) {
            return ImageHeaderParser.ImageType.UNKNOWN;
         }

         ImageHeaderParser parser = parsers.get(index);
         RewindableInputStream stream = null;

         ImageHeaderParser.ImageType type;
         try {
            stream = new RewindableInputStream(new FileInputStream(rewinder.c().getFileDescriptor()), arrayPool);
            type = parser.d(stream);
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException ignored) {
               }
            }

            rewinder.c();
         }

         if (type != ImageHeaderParser.ImageType.UNKNOWN) {
            return type;
         }

         ++index;
      }
   }

   /**
    * Returns UNKNOWN for a null buffer; otherwise the first non-UNKNOWN answer among the parsers,
    * each given the same buffer object.
    */
   @NonNull
   public static ImageHeaderParser.ImageType d(@NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer buffer) throws IOException {
      if (buffer == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         int size = parsers.size();

         ImageHeaderParser.ImageType type;
         for(int index = 0; index < size; ++index) {
            type = parsers.get(index).b(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
               return type;
            }
         }

         type = ImageHeaderParser.ImageType.UNKNOWN;
         return type;
      }
   }

   /**
    * Type counterpart of b: a null stream gives UNKNOWN, and the stream is marked once and reset
    * after each parser.
    */
   @NonNull
   public static ImageHeaderParser.ImageType e(@NonNull ObjectStore arrayPool, @Nullable InputStream stream, @NonNull List parsers) throws IOException {
      if (stream == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      }

      InputStream markableStream = stream;
      if (!stream.markSupported()) {
         markableStream = new RewindableInputStream(stream, arrayPool);
      }

      // allow each parser to read up to 5 MB before the stream is rewound
      markableStream.mark(5242880);
      int size = parsers.size();

      ImageHeaderParser.ImageType type;
      for(int index = 0; index < size; ++index) {
         // The list is raw, so an element that is not an ImageHeaderParser fails here with
         // ClassCastException.
         ImageHeaderParser parser = (ImageHeaderParser)parsers.get(index);

         try {
            type = parser.d(markableStream);
         } finally {
            markableStream.reset();
         }

         if (type != ImageHeaderParser.ImageType.UNKNOWN) {
            return type;
         }
      }

      type = ImageHeaderParser.ImageType.UNKNOWN;
      return type;
   }
}

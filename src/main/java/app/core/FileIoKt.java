/*
 * File helpers for copying files and for reading or writing UTF-8 text. Each stream is closed on
 * both paths: on failure the caught exception is passed to closeFinally and then rethrown, and on
 * success closeFinally gets null. copyFile refuses to overwrite an existing target and creates
 * missing parent directories, while readText and writeText convert through UTF-8, and writeText
 * delegates to writeBytes.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

public final class FileIoKt extends DefaultBase {
    /**
     * Copies a regular file byte for byte; for a directory it only creates an empty target
     * directory and copies none of its contents. The source must exist and the target must not.
     */
    public static void copyFile(File file, File target) throws IOException {
        Intrinsics.checkNotNullParameter(file, "<this>");
        Intrinsics.checkNotNullParameter(target, "target");
        if (!file.exists()) {
            throw new MissingFileException(file);
        }
        if (target.exists()) {
            throw new DestinationExistsException(file, target, "The destination file already exists.");
        }
        if (!file.isDirectory()) {
            File parent = target.getParentFile();
            if (parent != null) {
                // The mkdirs result is not checked; if the parent cannot be made, opening the
                // output stream below throws instead.
                parent.mkdirs();
            }
            FileInputStream input = new FileInputStream(file);
            try {
                FileOutputStream output = new FileOutputStream(target);
                try {
                    WeatherRepository.copyStreamWithBuffer(input, output, 8192);
                } catch (Throwable e) {
                    // The output is closed first with the pending exception, then the exception is
                    // rethrown to the outer handler, which closes the input the same way.
                    WeatherUtils2.closeFinally(output, e);
                    throw e;
                }
                WeatherUtils2.closeFinally(output, null);
            } catch (Throwable e) {
                WeatherUtils2.closeFinally(input, e);
                throw e;
            }
            WeatherUtils2.closeFinally(input, null);
            return;
        }
        // Reached only for a directory source; failure to create the target directory is reported
        // as an exception.
        if (!target.mkdirs()) {
            throw new DirectoryCreateException(file, target, "Failed to create target directory.");
        }
    }

    /**
     * Reads the whole file by filling an 8192-char buffer until read returns -1, appending each
     * chunk to a StringWriter; an empty file yields an empty string.
     */
    public static String readText(File file) throws IOException {
        Charset charset = Charsets.UTF_8;
        Intrinsics.checkNotNullParameter(charset, "charset");
        FileInputStream fileInputStream = new FileInputStream(file);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, charset);
        Reader reader = inputStreamReader;
        String string;
        try {
            StringWriter stringWriter = new StringWriter();
            char[] cArr = new char[8192];
            for (int read = reader.read(cArr); read >= 0; read = reader.read(cArr)) {
                stringWriter.write(cArr, 0, read);
            }
            string = stringWriter.toString();
            Intrinsics.checkNotNullExpressionValue(string, "buffer.toString()");
        } catch (Throwable e) {
            WeatherUtils2.closeFinally(reader, e);
            throw e;
        }
        WeatherUtils2.closeFinally(reader, null);
        return string;
    }

    /**
     * Opening a FileOutputStream this way truncates the file, so any previous content is replaced
     * by exactly these bytes.
     */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(bytes);
            Unit unit = Unit.INSTANCE;
        } catch (Throwable e) {
            WeatherUtils2.closeFinally(fileOutputStream, e);
            throw e;
        }
        WeatherUtils2.closeFinally(fileOutputStream, null);
    }

    /**
     * Encodes text as UTF-8 and writes it with writeBytes, so the file is overwritten rather than
     * appended to.
     */
    public static void writeText(File file, String text) throws IOException {
        Charset charset = Charsets.UTF_8;
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(charset, "charset");
        byte[] bytes = text.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        writeBytes(file, bytes);
    }
}

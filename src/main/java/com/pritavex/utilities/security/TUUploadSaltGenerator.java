/*
 * Derives an upload salt from a file and two keys. The file's CRC32, as eight lowercase hex
 * digits, is placed between appKey and sdkKey. Each UTF-8 byte of that string is rotated right by
 * its index modulo 8 and then inverted, and the result is hashed with SHA-256 into lowercase hex.
 * If the file cannot be read, the CRC part becomes "0"; if SHA-256 is unavailable, getSalt returns
 * null.
 */
package com.pritavex.utilities.security;

import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class TUUploadSaltGenerator {

    private static final String TAG = "TUUploadSaltGenerator";

    public static String getSalt(File file, String appKey, String sdkKey) {
        // figure out crc
        String crc32String = computeCRC32(file);

        // make a raw input string (app key, crc, sdk key)
        String rawInputString = appKey + crc32String + sdkKey;

        // convert the input string to an array of bytes
        byte[] utf8 = rawInputString.getBytes(Charset.forName("UTF-8"));

        // shuffle the bytes
        byte[] shuffled = shuffleBits(utf8);

        // get sha256 of the shuffled bytes
        String uploadSaltString = hashAString(shuffled);

        if(uploadSaltString != null) {
            // hashAString emits uppercase hex through "%02X", so the salt is normalised to
            // lowercase here.
            uploadSaltString = uploadSaltString.toLowerCase();
        }

        return uploadSaltString;
    }

    /**
     * Computes a string representing the CRC32 of the file contents.
     *
     * @return a CRC32 value represented as a string.
     */
    private static String computeCRC32(File cacheFile) {
        String crc32String = "0";

        FileInputStream cacheFileInputStream = null;
        try {
            cacheFileInputStream = new FileInputStream(cacheFile);
            try {
                CRC32 crc = new CRC32();
                // The file is read in 64 KiB chunks, and only the count bytes actually read go
                // into the checksum, so a short final read adds no stale buffer contents.
                byte buffer[] = new byte[65536];
                int count = 0;
                while((count = cacheFileInputStream.read(buffer)) != -1) {
                    crc.update(buffer, 0, count);
                }

                long crcValue = crc.getValue();

                cacheFileInputStream.close();

                // Zero-padding keeps the width fixed: a CRC of 0x1A2B becomes "00001a2b".
                crc32String = String.format("%08x", crcValue);
            } catch(IOException e) {
                e.printStackTrace();
                crc32String = "0";
            }

            cacheFileInputStream.close();
        } catch(FileNotFoundException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error find file: " + cacheFile.getPath(), e);
        } catch(IOException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "IO Error while accessing file: " + cacheFile.getPath(), e);
        }

        return crc32String;
    }

    private static String hashAString(byte[] utf8) {
        String returnString = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            byte[] b = md.digest(utf8);
            StringBuilder s = new StringBuilder(b.length*2);
            for (byte aB : b) {
                s.append(String.format("%02X", aB));
            }
            returnString = s.toString();
        } catch (NoSuchAlgorithmException e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error in hashAString()", e);
        }

        return returnString;
    }

    private static byte[] shuffleBits(byte[] bytes) {
        byte[] bytesToReturn;
        // An empty input yields a single zero byte rather than an empty array.
        if(bytes.length == 0) { // make sure we remember to return at least one byte
            bytesToReturn = new byte[1];
        } else {
            bytesToReturn = new byte[bytes.length];
            int shift = 0;
            for (int i = 0; i < bytes.length; i++) {
                shift = i;
                // Example: 'A' (0x41) at index 1 rotates to 0xA0, and inverting gives 0x5F; at
                // index 0 a byte is only inverted.
                bytesToReturn[i] = (byte) ~rightRotateBits(bytes[i], shift);
            }
        }
        return bytesToReturn;
    }

    static byte rightRotateBits(byte byteToRotate, int shift) {
        // The shift is reduced modulo 8, so index 9 rotates like index 1, and the left-shift
        // distance 8 - shift stays within 1..8 for non-negative shifts.
        if(shift >= 8 || shift <= -8) {
            shift = shift % 8;
        }
        // With shift 0, the left part is shifted by 8 and truncates to zero, so the byte comes
        // back unchanged.
        byte rightBits = (byte) (byteToRotate >> shift);
        byte leftBits = (byte) (byteToRotate << (8 - shift));
        return (byte) (rightBits | leftBits);
    }

}

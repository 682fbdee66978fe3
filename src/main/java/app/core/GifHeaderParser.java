/*
 * Parses the structure of a GIF byte stream without decoding any pixels, producing a RenderState
 * with the screen size, global color table, background color and one GifFrame per image
 * descriptor. Call setData first, then parseHeader; reset drops both the buffer and the state.
 * Errors are never thrown while reading: running past the end or meeting bad data sets
 * header.offsetX to 1, hasError tests it, and the block loop stops at its next check. Each frame
 * records the buffer position where its image data starts.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class GifHeaderParser {
    private ByteBuffer buffer;
    private final byte[] block = new byte[256];
    private int blockSize = 0;
    private RenderState header;

    /**
     * offsetX serves as the error flag: it is set to 1 on buffer underflow, a bad signature, an
     * unknown block code or a negative frame count.
     */
    private boolean hasError() {
        return this.header.offsetX != 0;
    }

    /**
     * Masks off sign extension, so a stored 0xFF returns 255 rather than -1; on underflow it
     * returns 0 and sets the error flag.
     */
    private int readByte() {
        int result = 0;
        try {
            int result2 = this.buffer.get();
            result = result2 & 255;
        } catch (Exception e) {
            this.header.offsetX = 1;
        }
        return result;
    }

    /**
     * Reads a length byte, then that many data bytes into block; blockSize keeps the length so
     * callers know how much of block is valid. A length of 0 is the block terminator and reads
     * nothing.
     */
    private void readBlock() {
        this.blockSize = readByte();
        if (this.blockSize > 0) {
            try {
                int read = 0;
                while (read < this.blockSize) {
                    int i = this.blockSize - read;
                    this.buffer.get(this.block, read, i);
                    read += i;
                }
            } catch (Exception e) {
                Log.isLoggable("GifHeaderParser", 3);
                this.header.offsetX = 1;
            }
        }
    }

    @Nullable
    private int[] readColorTable(int ncolors) {
        int[] colors;
        byte[] tab = new byte[ncolors * 3];
        try {
            this.buffer.get(tab);
            colors = new int[256];
            int i = 0;
            for (int j = 0; j < ncolors; j++) {
                int index = i + 1;
                int r = tab[i] & 255;
                int index2 = index + 1;
                int g = tab[index] & 255;
                int b = tab[index2] & 255;
                i = index2 + 1;
                colors[j] = (-16777216) | (r << 16) | (g << 8) | b;
            }
        } catch (BufferUnderflowException e) {
            Log.isLoggable("GifHeaderParser", 3);
            this.header.offsetX = 1;
            colors = null;
        }
        return colors;
    }

    /**
     * Reads a 16-bit value in the little-endian order set by setData; on underflow it returns 0
     * and sets the error flag.
     */
    private int readShort() {
        try {
            return this.buffer.getShort();
        } catch (BufferUnderflowException e) {
            this.header.offsetX = 1;
            return 0;
        }
    }

    /**
     * Skips a chain of sub-blocks, each a length byte followed by that many bytes, until a zero
     * length. The position is clamped to the limit, so a truncated chain ends at the buffer end,
     * where readByte then returns 0 and the loop stops.
     */
    private void skipBlock() {
        int blockSize;
        do {
            blockSize = readByte();
            ByteBuffer byteBuffer = this.buffer;
            ((Buffer) byteBuffer).position(Math.min(byteBuffer.position() + blockSize, this.buffer.limit()));
        } while (blockSize > 0);
    }

    /**
     * After reset, parseHeader throws until setData is called again.
     */
    public final void reset() {
        this.buffer = null;
        this.header = null;
    }

    @NonNull
    public final RenderState parseHeader() {
        if (this.buffer == null) {
            throw new IllegalStateException("You must call setData() before parseHeader()");
        }
        // If an earlier read already failed, the existing state is returned as it stands.
        if (hasError()) {
            return this.header;
        }
        StringBuilder builder = new StringBuilder();
        // Reads the 6-byte signature and version, e.g. GIF89a; only the GIF prefix is checked.
        for (int i = 0; i < 6; i++) {
            builder.append((char) readByte());
        }
        if (!builder.toString().startsWith("GIF")) {
            this.header.offsetX = 1;
            return this.header;
        }
        this.header.width = readShort();
        this.header.height = readShort();
        int packed = readByte();
        this.header.flag = (packed & 128) != 0;
        // Bit 7 of the packed byte marks a global color table, and the low three bits n give its
        // size as 2^(n+1), e.g. 0b101 gives 64 colors.
        this.header.left = (int) Math.pow(2.0d, (packed & 7) + 1);
        this.header.top = readByte();
        // pixel aspect ratio, not used
        readByte();
        if (this.header.flag && !hasError()) {
            this.header.values = readColorTable(this.header.left);
            if (this.header.values != null) {
                // A background index up to 255 stays in range because readColorTable allocates 256
                // entries.
                this.header.color = this.header.values[this.header.top];
            }
        }
        if (!hasError()) {
            boolean done = false;
            // Block loop: byte 33 starts an extension, 44 an image descriptor and 59 the trailer;
            // any other byte is treated as corrupt data.
            while (!done && !hasError() && this.header.offsetY <= Integer.MAX_VALUE) {
                int code = readByte();
                switch (code) {
                    case 33:
                        switch (readByte()) {
                            case 1:
                                skipBlock();
                                break;
                            // A graphics control extension applies to the next image. Disposal
                            // bits 2-4 are kept with 0 mapped to 1. The delay is in hundredths of
                            // a second and values below 2 become 10, so 0 or 1 gives 100 ms and 5
                            // gives 50 ms.
                            case 249:
                                this.header.parent = new GifFrame();
                                // Skips the sub-block length byte; the readByte after transIndex
                                // skips the block terminator.
                                readByte();
                                int packed2 = readByte();
                                this.header.parent.dispose = (packed2 & 28) >> 2;
                                if (this.header.parent.dispose == 0) {
                                    this.header.parent.dispose = 1;
                                }
                                this.header.parent.transparency = (packed2 & 1) != 0;
                                int delayInHundredthsOfASecond = readShort();
                                if (delayInHundredthsOfASecond < 2) {
                                    delayInHundredthsOfASecond = 10;
                                }
                                this.header.parent.delay = delayInHundredthsOfASecond * 10;
                                this.header.parent.transIndex = readByte();
                                readByte();
                                break;
                            case 254:
                                skipBlock();
                                break;
                            // For an application extension the identifier is the first 11 bytes of
                            // block. NETSCAPE2.0 sub-blocks are read up to the zero terminator,
                            // and other applications are skipped whole.
                            case 255:
                                readBlock();
                                StringBuilder loop = new StringBuilder();
                                for (int i2 = 0; i2 < 11; i2++) {
                                    loop.append((char) this.block[i2]);
                                }
                                if (!loop.toString().equals("NETSCAPE2.0")) {
                                    skipBlock();
                                    break;
                                } else {
                                    do {
                                        readBlock();
                                        if (this.block[0] == 1) {
                                            byte b1 = this.block[1];
                                            byte b2 = this.block[2];
                                            RenderState renderState = this.header;
                                        }
                                        if (this.blockSize <= 0) {
                                            break;
                                        }
                                    } while (!hasError());
                                    break;
                                }
                            default:
                                skipBlock();
                                break;
                        }
                        break;
                    case 44:
                        // Reuses the frame made by a preceding graphics control extension, or else
                        // makes one with default fields.
                        if (this.header.parent == null) {
                            this.header.parent = new GifFrame();
                        }
                        this.header.parent.ix = readShort();
                        this.header.parent.iy = readShort();
                        this.header.parent.iw = readShort();
                        this.header.parent.ih = readShort();
                        int packed3 = readByte();
                        boolean localColorTableFlag = (packed3 & 128) != 0;
                        int localColorTableSize = (int) Math.pow(2.0d, (packed3 & 7) + 1);
                        this.header.parent.interlace = (packed3 & 64) != 0;
                        if (localColorTableFlag) {
                            this.header.parent.lct = readColorTable(localColorTableSize);
                        } else {
                            this.header.parent.lct = null;
                        }
                        // Records where the image data begins, then reads the LZW minimum code
                        // size byte and skips the data sub-blocks, so no pixel data is read.
                        this.header.parent.bufferFrameStart = this.buffer.position();
                        readByte();
                        skipBlock();
                        // The frame is counted and added only when reading it raised no error.
                        if (!hasError()) {
                            RenderState renderState2 = this.header;
                            renderState2.offsetY++;
                            this.header.entries.add(this.header.parent);
                        }
                        break;
                    case 59:
                        done = true;
                        break;
                    default:
                        this.header.offsetX = 1;
                        break;
                }
            }
            RenderState renderState3 = this.header;
            if (renderState3.offsetY < 0) {
                renderState3.offsetX = 1;
            }
        }
        return this.header;
    }

    /**
     * A read-only view with its own position 0 leaves the caller's buffer position untouched, and
     * little-endian order matches the GIF multi-byte fields. Each call clears block and starts a
     * fresh RenderState.
     */
    public final void setData(@NonNull ByteBuffer data) {
        this.buffer = null;
        Arrays.fill(this.block, (byte) 0);
        this.header = new RenderState();
        this.blockSize = 0;
        this.buffer = data.asReadOnlyBuffer();
        ((Buffer) this.buffer).position(0);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }
}

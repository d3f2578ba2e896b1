package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

/**
 * ThumbnailDecoder reads a JPEG, PNG or GIF picture up to the format's own end (the stream throws
 * EOFException when the file ends first), decodes it and hands the pixels on the callback's sampling grid to the callback
 */
public class ThumbnailDecoder {
    private ProInputStream input;
    /**
     * Every byte read is copied here, so Image.createImage gets the whole file up to the format's
     * end.
     */
    private ByteArrayOutputStream bytes;

    public ThumbnailDecoder() {
        Logger.logInfo("ThumbnailDecoder.constructor();");
    }

    /**
     * Decodes the picture, tells the callback its size, then passes it the pixels
     * every getColumnStep() columns and every getRowStep() rows until setPixel returns false
     * @param stream is the picture file's stream
     * @param callback receives the size and the sampled pixels
     */
    public void decode(ProInputStream stream, Callback callback) throws Exception {
        Logger.logInfo("ThumbnailDecoder.decode();");
        input = stream;
        bytes = new ByteArrayOutputStream();
        // The first byte picks the format: 0x89 starts the PNG signature, 'G' starts "GIF", and
        // 0xFF starts the JPEG SOI marker.
        int first = next();
        if (first == 0x89) {
            readPng();
        } else if (first == 'G') {
            readGif();
        } else if (first == 0xFF) {
            readJpeg();
        } else {
            throw new Exception("ThumbnailDecoder: unknown picture format");
        }
        byte[] data = bytes.toByteArray();
        bytes = null;
        Image image = Image.createImage(data, 0, data.length);
        int width = image.getWidth();
        int height = image.getHeight();
        callback.setSize(width, height);
        int[] row = new int[width];
        // Only sampled rows are fetched from the image.
        for (int y = 0; y < height; y += callback.getRowStep()) {
            image.getRGB(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x += callback.getColumnStep()) {
                if (!callback.setPixel(x, y, row[x])) {
                    return;
                }
            }
        }
    }

    private int next() throws Exception {
        int value = input.readByte();
        bytes.write(value);
        return value;
    }

    private void skip(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            next();
        }
    }

    /**
     * PNG: the signature, then chunks (length, type, data, CRC) up to IEND
     */
    private void readPng() throws Exception {
        // The remaining 7 bytes of the 8-byte signature.
        skip(7);
        String type = "";
        while (!type.equals("IEND")) {
            // Big-endian length. The chunk's data and its 4-byte CRC are skipped, including those
            // of IEND.
            int length = (next() << 24) | (next() << 16) | (next() << 8) | next();
            type = "" + (char) next() + (char) next() + (char) next() + (char) next();
            skip(length + 4);
        }
    }

    /**
     * GIF: the header and screen descriptor, the colour tables, then images and extensions
     * (each ending with its sub-blocks) up to the trailer
     */
    private void readGif() throws Exception {
        // 5 more header bytes plus 2 for width and 2 for height; then the packed flags, background
        // index and aspect ratio.
        skip(9);
        int flags = next();
        skip(2);
        skipColorTable(flags);
        for (int block = next(); block != 0x3B; block = next()) {
            if (block == 0x2C) {
                // Image descriptor: left, top, width and height, then its packed flags for a local
                // table.
                skip(8);
                skipColorTable(next());
            }
            // The LZW code size of an image, or the label of an extension; sub-blocks follow until
            // one of size 0.
            next();
            for (int size = next(); size != 0; size = next()) {
                skip(size);
            }
        }
    }

    private void skipColorTable(int flags) throws Exception {
        if ((flags & 0x80) != 0) {
            // 3 bytes per colour, 2^(n+1) colours: n = 7 gives 3 << 8 = 768 bytes.
            skip(3 << ((flags & 7) + 1));
        }
    }

    /**
     * JPEG: segments with a length, scans followed by their coded data, up to EOI
     */
    private void readJpeg() throws Exception {
        // The 0xD8 that completes SOI.
        next();
        int marker = nextMarker();
        while (marker != 0xD9) {
            // RST markers D0-D7 carry no length. Other lengths count their own 2 bytes; a scan's
            // coded data is then skipped by nextMarker.
            if (marker < 0xD0 || marker > 0xD7) {
                skip(((next() << 8) | next()) - 2);
            }
            marker = nextMarker();
        }
    }

    /**
     * Skips coded data up to the next marker: 0xFF followed by neither 0 (a stuffed byte) nor 0xFF (fill)
     */
    private int nextMarker() throws Exception {
        int value = 0;
        // 0xFF followed by 0 is a stuffed data byte, so the scan goes on.
        while (value == 0) {
            while (next() != 0xFF) {
            }
            value = next();
            while (value == 0xFF) {
                value = next();
            }
        }
        return value;
    }
}

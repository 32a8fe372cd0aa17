/*
 * Wraps a byte stream in a Reader whose encoding is chosen on the first read. Up to four bytes are
 * read ahead and compared with the byte order marks of UTF-32, UTF-8 and UTF-16. Bytes that are
 * not part of a mark are pushed back before an InputStreamReader is built on the same pushback
 * stream. Close goes to that reader once it exists, otherwise to the raw stream.
 */
package org.beltelin.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * A Reader that picks the encoding from a byte order mark (UTF-8, UTF-16LE/BE, UTF-32LE/BE) and
 * skips the mark; without one it reads with the given default encoding (the platform's when null).
 */
public class UnicodeReader extends Reader {

    /**
     * Also the pushback capacity, so every byte read ahead can be pushed back.
     */
    private static final int BOM_SIZE = 4;

    private final PushbackInputStream in;
    private final String defaultEnc;
    /**
     * Null until the first read; init creates it once.
     */
    private InputStreamReader internal;

    public UnicodeReader(InputStream in, String defaultEnc) {
        this.in = new PushbackInputStream(in, BOM_SIZE);
        this.defaultEnc = defaultEnc;
    }

    private void init() throws IOException {
        if (internal != null) {
            return;
        }

        byte[] bom = new byte[BOM_SIZE];
        int n = 0;
        int r;
        // One read may return fewer bytes than asked, so this loops until four bytes are in or the
        // stream ends; a file of one to three bytes leaves n below four.
        while (n < BOM_SIZE && (r = in.read(bom, n, BOM_SIZE - n)) > 0) {
            n += r;
        }

        String encoding;
        int skip;
        // UTF-32LE is tested before UTF-16LE because its mark starts with the same two bytes, so
        // the other order would read such a file as UTF-16LE.
        if (n >= 4 && (bom[0] == (byte) 0x00) && (bom[1] == (byte) 0x00) && (bom[2] == (byte) 0xFE)
                && (bom[3] == (byte) 0xFF)) {
            encoding = "UTF-32BE";
            skip = 4;
        } else if (n >= 4 && (bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE) && (bom[2] == (byte) 0x00)
                && (bom[3] == (byte) 0x00)) {
            encoding = "UTF-32LE";
            skip = 4;
        } else if (n >= 3 && (bom[0] == (byte) 0xEF) && (bom[1] == (byte) 0xBB) && (bom[2] == (byte) 0xBF)) {
            encoding = "UTF-8";
            skip = 3;
        } else if (n >= 2 && (bom[0] == (byte) 0xFE) && (bom[1] == (byte) 0xFF)) {
            encoding = "UTF-16BE";
            skip = 2;
        } else if (n >= 2 && (bom[0] == (byte) 0xFF) && (bom[1] == (byte) 0xFE)) {
            encoding = "UTF-16LE";
            skip = 2;
        } else {
            encoding = defaultEnc;
            skip = 0;
        }

        // Only the bytes after the mark go back; e.g. a UTF-8 mark with n = 4 pushes back the one
        // byte after it, and with no mark all n bytes return.
        if (n > skip) {
            in.unread(bom, skip, n - skip);
        }

        // With no mark and a null default, the platform encoding is used; an unknown encoding name
        // makes the first read throw.
        internal = encoding != null ? new InputStreamReader(in, encoding) : new InputStreamReader(in);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        init();
        return internal.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        // Closing the InputStreamReader also closes the pushback stream under it.
        if (internal != null) {
            internal.close();
        } else {
            in.close();
        }
    }
}

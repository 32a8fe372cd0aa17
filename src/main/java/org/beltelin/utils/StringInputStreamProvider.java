/*
 * Supplies streams over the UTF-8 bytes of a fixed string; each call returns a new stream from the
 * start, so the data can be read more than once.
 */
package org.beltelin.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StringInputStreamProvider implements InputStreamProvider {

    private final String data;

    public StringInputStreamProvider(String data) {
        this.data = data;
    }

    @Override
    public InputStream createInputStream() throws IOException {
        // A null string fails here with a NullPointerException, not at construction.
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
    }

}

package org.beltelin.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each call opens a new stream on the named file.
 */
public class FileInputStreamProvider implements InputStreamProvider {

    private final String filename;

    public FileInputStreamProvider(String filename) {
        this.filename = filename;
    }

    @Override
    public InputStream createInputStream() throws IOException {
        // The caller owns and must close each stream; a missing file throws FileNotFoundException.
        return new FileInputStream(filename);
    }

}

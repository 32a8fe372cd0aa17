/*
 * Static helpers for moving data between streams, files, classpath resources and memory, plus file
 * and directory housekeeping. Byte reads funnel through copyStream into a ByteArrayOutputStream,
 * and text reads funnel into readAsString(InputStream, String), which closes the stream it
 * receives. Where no charset is given, UTF-8 is used. Writes create missing parent directories
 * before opening the target. Directory listing turns a wildcard mask into a regular expression
 * with filemaskToRegex and matches it against lower-cased file names.
 */
package org.beltelin.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URI;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;

public class FileUtils {

    /**
     * Characters that make isFilenameValid fail wherever they occur in the name.
     */
    public static final char[] INVALID_CHARACTERS = { '\\', '/', '\r', '\n', '\t', '\f', '\0', '`', '?', '*', '<', '>', '|', '\"', ':' };

    /**
     * Initial capacity, in chars, of the StringBuilder in readAsString (1,048,576); it does not
     * set the size of the read buffer.
     */
    private static final int DEFAULT_BUFSIZE = 1024 * 1024;

    public static String readAsString(InputStream is) throws IOException {
        return readAsString(is, "UTF-8");
    }

    /**
     * Reads to end of stream into memory but does not close the stream; callers that open it close
     * it themselves, as readFileAsBytes does with try-with-resources.
     */
    public static byte[] readAsBytes(InputStream is) throws IOException {

        AssertUtils.notNull(is, "Input Stream");

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        copyStream(is, os);

        return os.toByteArray();
    }

    /**
     * Returns null rather than throwing for a null stream or empty charset name. The stream passed
     * in is closed on every path, also when the charset is empty or not supported.
     */
    public static String readAsString(InputStream is, String charsetName) throws IOException {

        if (is == null || StringUtils.isEmpty(charsetName)) {
            IOUtils.close(is);
            return null;
        }

        StringBuilder out = new StringBuilder(DEFAULT_BUFSIZE);

        Reader reader = null;

        try {

            reader = new InputStreamReader(is, charsetName);

            if (reader != null) {

                char[] buffer = new char[1024 * 64];

                int n;

                // The loop ends when read returns -1; a read of 0 chars appends nothing.
                while ((n = reader.read(buffer, 0, buffer.length)) >= 0) {
                    out.append(buffer, 0, n);
                }
            }
        } finally {
            // Both are closed because an unsupported charset makes the InputStreamReader
            // constructor throw, leaving reader null while the stream is still open.
            IOUtils.close(reader);
            IOUtils.close(is);
        }

        return out.toString();
    }

    public static byte[] readFileAsBytes(String filename) throws IOException {

        AssertUtils.notNull(filename, "File Name");

        try (InputStream is = new FileInputStream(new File(filename))) {
            return readAsBytes(is);
        }
    }

    public static String readFileAsString(String filename) throws IOException {
        return readFileAsString(filename, "UTF-8");
    }

    public static String readFileAsString(String filename, String charsetName) throws IOException {

        AssertUtils.notNull(filename, "File Name");
        AssertUtils.notNull(charsetName, "Charset Name");

        // No try-with-resources here because readAsString closes the stream; a missing file throws
        // FileNotFoundException before that call.
        return readAsString(new FileInputStream(new File(filename)), charsetName);
    }

    public static String readFileAsString(URI fileuri) throws IOException {
        return readFileAsString(fileuri, "UTF-8");
    }

    public static String readFileAsString(URI fileuri, String charsetName) throws IOException {

        AssertUtils.notNull(fileuri, "File URI");
        AssertUtils.notNull(charsetName, "Charset Name");

        return readAsString(new FileInputStream(new File(fileuri)), charsetName);
    }

    /**
     * Lines lose their terminators, and an empty file gives an empty list. FileReader uses the
     * platform default charset, not the UTF-8 default of readFileAsString.
     */
    public static List<String> readFileAsStrings(String filename) throws IOException {

        AssertUtils.notNull(filename, "File Name");

        List<String> result = new LinkedList<>();

        try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {

            String line = reader.readLine();

            while (line != null) {

                result.add(line);

                line = reader.readLine();
            }
        }

        return result;
    }

    public static byte[] readResourceAsBytes(Class<?> clazz, String path) throws IOException {

        AssertUtils.notNull(clazz, "Class");
        AssertUtils.notNull(path, "Path");

        // A path without a leading "/" resolves against the class's package. A missing resource
        // becomes an IOException here, whereas readResourceAsString returns null for it.
        try (InputStream is = clazz.getResourceAsStream(path)) {

            if (is == null)
                throw new IOException("Resource not found: " + path);

            return readAsBytes(is);
        }
    }

    public static String readResourceAsString(Class<?> clazz, String path) throws IOException {
        return readResourceAsString(clazz, path, "UTF-8");
    }

    public static String readResourceAsString(Class<?> clazz, String path, String charsetName) throws IOException {

        AssertUtils.notNull(clazz, "Class");
        AssertUtils.notNull(path, "Path");
        AssertUtils.notNull(charsetName, "Charset Name");

        // A missing resource yields a null stream, which readAsString turns into a null result.
        return readAsString(clazz.getResourceAsStream(path), charsetName);
    }

    public static void writeFile(String filename, byte[] data) throws IOException {

        AssertUtils.notNull(filename, "File Name");
        AssertUtils.notNull(data, "Data");

        File file = new File(filename);

        // getParentFile is null for a bare file name, and mkdirs(File) then does nothing; the
        // result is ignored because an existing directory also gives false.
        mkdirs(file.getParentFile());

        // An existing file is truncated and overwritten.
        try (OutputStream os = new FileOutputStream(filename)) {
            os.write(data);
            os.flush();
        }
    }

    public static void writeFile(String filename, String data) throws IOException {

        // An empty name or empty text returns without creating or truncating the file.
        if (StringUtils.isEmpty(filename) || StringUtils.isEmpty(data))
            return;

        OutputStream os = null;
        OutputStreamWriter osw = null;

        try {

            File file = new File(filename);

            mkdirs(file.getParentFile());

            os = new FileOutputStream(filename);
            osw = new OutputStreamWriter(os, "UTF-8");

            osw.write(data);

        } finally {

            // Closing the writer flushes buffered chars and closes os as well, so os is closed
            // directly only when the writer was never created.
            if (osw != null)
                osw.close();

            else if (os != null)
                os.close();
        }
    }

    public static void writeFile(String filename, InputStream inputStream) throws IOException {

        // The input stream is read to its end but never closed here; the caller keeps ownership.
        if (StringUtils.isEmpty(filename) || inputStream == null)
            return;

        OutputStream os = null;

        try {

            File file = new File(filename);

            mkdirs(file.getParentFile());

            os = new FileOutputStream(filename);

            copyStream(inputStream, os);

        } finally {

            if (os != null)
                os.close();
        }
    }

    public static boolean mkdirs(String path) {

        if (path != null)
            return mkdirs(new File(path));

        return false;
    }

    /**
     * File.mkdirs also returns false when the directory already exists, so false does not mean the
     * directory is missing.
     */
    public static boolean mkdirs(File path) {

        if (path != null)
            return path.mkdirs();

        return false;
    }

    /**
     * Deletes a whole tree depth-first: each file in visitFile, then each directory in
     * postVisitDirectory once its contents are gone. A path that does not exist ends in an
     * IOException.
     */
    public static void rmdir(String path) throws IOException {

        AssertUtils.notEmpty(path, "Path");

        Path directory = Paths.get(path);

        Files.walkFileTree(directory, new SimpleFileVisitor<Path>() {

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }

        });
    }

    /**
     * Joins with the platform separator, e.g. ("logs", "app.log") gives "logs/app.log" on
     * Unix-like systems.
     */
    public static String combinePath(String path, String dir) {
        return new File(path, dir).getPath();
    }

    /**
     * Returns the number of bytes copied, or 0 when either stream is null; neither stream is
     * flushed or closed.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {

        int bytes = 0;

        if (input == null || output == null)
            return bytes;

        byte[] buffer = new byte[8192];

        int n;

        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            bytes = bytes + n;
        }

        return bytes;
    }

    public static boolean fileExists(String filename) {

        boolean result = false;

        if (StringUtils.notEmpty(filename)) {
            File file = new File(filename);
            result = file.exists();
        }

        return result;
    }

    public static boolean dirExists(String path) {

        boolean result = false;

        if (StringUtils.notEmpty(path)) {
            File file = new File(path);
            result = file.isDirectory();
        }

        return result;
    }

    /**
     * Creates missing parent directories first. Returns true only when a new file was created, and
     * false when the file already exists or the name is empty.
     */
    public static boolean createFile(String filename) throws IOException {

        boolean result = false;

        if (StringUtils.notEmpty(filename)) {

            File file = new File(filename);

            mkdirs(file.getParentFile());

            if (!file.exists())
                result = file.createNewFile();
        }

        return result;
    }

    /**
     * File.delete removes a file or an empty directory only, and reports failure as false.
     */
    public static boolean deleteFile(String filename) {

        if (StringUtils.notEmpty(filename)) {
            File file = new File(filename);
            return file.delete();
        }

        return false;
    }

    public static boolean createPath(String path) throws IOException {
        return createPath(path, false);
    }

    /**
     * With includesFilename true, the last path element is treated as a file, e.g. "logs/app.log"
     * creates only "logs".
     */
    public static boolean createPath(String path, boolean includesFilename) throws IOException {

        boolean result = false;

        if (StringUtils.notEmpty(path)) {

            File file = new File(path);

            result = mkdirs(includesFilename ? file.getParentFile() : file);
        }

        return result;
    }

    public static File[] getFiles(String path) {
        return getFiles(path, null);
    }

    /**
     * Returns null for an empty path or a non-directory, and lists regular files only. Mask and
     * names are both lower-cased, so "*.TXT" matches "Notes.txt".
     */
    public static File[] getFiles(String path, String filemask) {

        if (StringUtils.notEmpty(path)) {

            File dir = new File(path);

            if (dir.isDirectory()) {

                if (filemask != null) {

                    filemask = StringUtils.toLowerCase(filemask);

                    filemask = filemaskToRegex(filemask);

                    if (filemask == null)
                        throw new IllegalArgumentException("Invalid filemask.");
                }

                // Copied into a final local so the anonymous filter can capture it.
                final String regex = filemask;

                FileFilter filter = new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {

                        if (pathname.isFile()) {

                            if (regex != null) {
                                String filename = StringUtils.toLowerCase(pathname.getName());

                                // String.matches needs the whole name to match, so ".*\.txt"
                                // rejects "a.txt.bak".
                                return filename.matches(regex);
                            }

                            return true;
                        }

                        return false;
                    }

                };

                return dir.listFiles(filter);
            }
        }

        return null;
    }

    /**
     * Converts a wildcard mask into a regex, e.g. "*.txt" becomes ".*\.txt". Backslashes are
     * escaped first so the backslashes added for dots and the other regex metacharacters, such as
     * brackets, are not doubled again.
     */
    public static String filemaskToRegex(String filemask) {

        if (filemask != null) {
            filemask = filemask.replaceAll("\\\\", Matcher.quoteReplacement("\\\\"));
            filemask = filemask.replaceAll("[\\[\\](){}+$^|]", "\\\\$0");
            filemask = filemask.replaceAll("\\.", Matcher.quoteReplacement("\\."));
            filemask = filemask.replaceAll("\\*", Matcher.quoteReplacement(".*"));
            filemask = filemask.replaceAll("\\?", Matcher.quoteReplacement("."));

        } else
            return null;

        return filemask;
    }

    /**
     * Keeps the text after the last "/" and then after the last "\", so "a/b\c.txt" gives "c.txt";
     * null and empty input are returned unchanged.
     */
    public static String getFilename(String path) {

        if (StringUtils.notEmpty(path)) {
            path = path.substring(path.lastIndexOf("/") + 1);
            path = path.substring(path.lastIndexOf("\\") + 1);
        }

        return path;
    }

    /**
     * Rejects null, empty, ".", "..", names with leading or trailing whitespace, names ending in a
     * dot such as "name.", and any name holding a character from INVALID_CHARACTERS.
     */
    public static boolean isFilenameValid(String filename) {

        if (filename == null)
            return false;

        if (filename.isEmpty())
            return false;

        if (!filename.equals(filename.trim()))
            return false;

        if (filename.equals(".") || filename.equals(".."))
            return false;

        if (filename.endsWith("."))
            return false;

        for (char c : INVALID_CHARACTERS)
            if (filename.indexOf(c) >= 0)
                return false;

        return true;
    }

}

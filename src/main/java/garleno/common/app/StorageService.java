/*
 * Sets up the application's directory tree under a hidden folder in the user's home directory and
 * hands out paths into it. The single instance is built when the class loads. Its constructor asks
 * for the home folder and its common, system, users and logs subfolders, so the path getters never
 * create anything themselves. Each user gets a subfolder named after the profile name, which the
 * protected methods create and remove. A lock file, held open with a channel lock, lets a second
 * process that calls createLockFile find the lock taken.
 */
package garleno.common.app;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.FileUtils;
import org.beltelin.utils.IOUtils;

public final class StorageService {

    /**
     * Read once, when the class loads, from the JVM's working directory.
     */
    public static final String WORK_PATH = System.getProperty("user.dir");

    public static final String USER_HOME_PATH = System.getProperty("user.home");

    public static final String APP_HOME_PATH = FileUtils.combinePath(USER_HOME_PATH, ".garleno-lite");

    public static final String DATA_COMMON_PATH = FileUtils.combinePath(APP_HOME_PATH, "common");

    public static final String DATA_SYSTEM_PATH = FileUtils.combinePath(APP_HOME_PATH, "system");

    public static final String DATA_USERS_PATH = FileUtils.combinePath(APP_HOME_PATH, "users");

    public static final String DATA_LOGS_PATH = FileUtils.combinePath(APP_HOME_PATH, "logs");

    private static final String APP_LOCKFILE = FileUtils.combinePath(APP_HOME_PATH, "garleno.lck");

    /**
     * Eager singleton, so the mkdirs calls in the constructor run as soon as the class is first
     * used.
     */
    private static final StorageService instance = new StorageService();

    /**
     * Open handle whose channel holds the lock, or null while this process holds none; closing it
     * releases the lock.
     */
    private RandomAccessFile lockFile = null;

    private StorageService() {
        FileUtils.mkdirs(APP_HOME_PATH);
        FileUtils.mkdirs(DATA_COMMON_PATH);
        FileUtils.mkdirs(DATA_SYSTEM_PATH);
        FileUtils.mkdirs(DATA_USERS_PATH);
        FileUtils.mkdirs(DATA_LOGS_PATH);
    }

    public static StorageService getInstance() {
        return instance;
    }

    public String getAppHomePath() {
        return APP_HOME_PATH;
    }

    public String getAppHomePath(String fileName) {
        AssertUtils.notNull(fileName, "File name");
        return FileUtils.combinePath(APP_HOME_PATH, fileName);
    }

    public String getCommonPath() {
        return DATA_COMMON_PATH;
    }

    public String getSystemPath() {
        return DATA_SYSTEM_PATH;
    }

    public String getSystemPath(String fileName) {
        AssertUtils.notNull(fileName, "File name");
        return FileUtils.combinePath(DATA_SYSTEM_PATH, fileName);
    }

    /**
     * The folder comes from the profile name, not the UUID. The result is whether the folder
     * exists afterwards, so a folder that was already there also gives true.
     */
    protected boolean createUserHome(UserProfile user) {
        AssertUtils.notNull(user, "UserProfile");
        String path = FileUtils.combinePath(DATA_USERS_PATH, user.getName());
        FileUtils.mkdirs(path);
        return FileUtils.dirExists(path);
    }

    /**
     * A folder that is not there counts as removed; only an IOException from the removal gives
     * false.
     */
    protected boolean removeUserHome(UserProfile user) {
        AssertUtils.notNull(user, "UserProfile");
        String path = FileUtils.combinePath(DATA_USERS_PATH, user.getName());
        if (FileUtils.dirExists(path)) {
            try {
                FileUtils.rmdir(path);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public String getUserPath(UserProfile user) {
        AssertUtils.notNull(user, "UserProfile");
        return FileUtils.combinePath(DATA_USERS_PATH, user.getName());
    }

    public String getUserPath(UserProfile user, String fileName) {
        AssertUtils.notNull(user, "UserProfile");
        AssertUtils.notNull(fileName, "File name");
        return FileUtils.combinePath(getUserPath(user), fileName);
    }

    public String getLogsPath() {
        return DATA_LOGS_PATH;
    }

    public String getLogsPath(String fileName) {
        AssertUtils.notNull(fileName, "File name");
        return FileUtils.combinePath(DATA_LOGS_PATH, fileName);
    }

    /**
     * Returns true at once if this instance already holds the lock. Otherwise it opens or creates
     * the file, empties it and tries a non-blocking lock. tryLock returns null when another
     * process holds the lock, so the file is closed and false is returned. Any exception also
     * closes the file and gives false. On success the handle stays open, because closing it would
     * drop the lock.
     */
    public synchronized boolean createLockFile() {
        if (lockFile != null) {
            return true; // already created, check not needed
        }
        RandomAccessFile f = null;
        try {
            // Create file
            f = new RandomAccessFile(APP_LOCKFILE, "rw");
            f.setLength(0);
            // Check file lock
            if (f.getChannel().tryLock() == null) {
                IOUtils.close(f);
                return false;
            }
            // Keep file opened
            lockFile = f;
            return true;
        } catch (Exception e) {
            IOUtils.close(f);
            return false;
        }
    }

    /**
     * Closes the handle first, which releases the lock, then deletes the file and reports whether
     * the delete worked. With no lock held, nothing is touched and true is returned.
     */
    public synchronized boolean removeLockFile() {
        if (lockFile != null) {
            IOUtils.close(lockFile);
            lockFile = null;
            return FileUtils.deleteFile(APP_LOCKFILE);
        }
        return true;
    }

}

/*
 * Stores persistent cookies as JSON in a shared system data file, under an entry keyed by the
 * profile's UUID. Every add, update, remove or clear hook bumps a change counter and restarts a
 * timer built with saveDelay, whose callback writes all cookies back. Close stops that timer and
 * saves once more if the counter is still nonzero. Loading runs inside the base class's load(),
 * whose loading flag keeps the hooks silent, so restored cookies do not count as changes.
 */
package org.beltelin.http;

import garleno.common.app.ConfigDataService;
import garleno.common.app.IConfigData;
import garleno.common.app.UserProfile;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cookie;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.json.JSONUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.beltelin.utils.Timer;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileCookieJar extends PersistentCookieJar {

	private Log log = LogFactory.getLog(FileCookieJar.class);

	private static final String FILE_NAME = "system-data-1.dat";
	/**
	 * Whole-second GMT timestamps, so expiry milliseconds are dropped on the round trip through
	 * the file.
	 */
	private static final SimpleDateFormat DATE_FORMAT;

	private final Object lock;
	private final String uuid;
	private final IConfigData data;

	/**
	 * Count of unsaved changes, guarded by lock; only a save that saw no newer change resets it to
	 * zero.
	 */
	private int changeNum;
	private Timer timer;

	static {
		DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public FileCookieJar(final UserProfile profile) {
		this(profile, 1000);
	}

	public FileCookieJar(final UserProfile profile, long saveDelay) {

		AssertUtils.notNull(profile, "profile");

		lock = new Object();
		uuid = profile.getUUID().toString();
		data = ConfigDataService.getInstance().getSystemData(FILE_NAME, true);
		changeNum = 0;
		timer = new Timer("Cookie Sync", saveDelay, new Runnable() {
			@Override
			public void run() {
				timerCallback();
			}
		});
	}

	private void timerCallback() {
		try {
			saveCookies();
		} catch (IOException e) {
			log.debug("Error saving cookies: " + e.getMessage());
		}
	}

	private void markChange() {
		synchronized (lock) {
			changeNum++;
		}
		timer.restart();
	}

	/**
	 * Resets only if no change arrived during the save. If the count started at 3 and a hook
	 * during the write made it 4, the counter stays 4 and the newer change waits for the next
	 * timer run or close.
	 */
	private void clearChangeAfterSave(int changeNumStart) {
		synchronized (lock) {
			if (changeNumStart == changeNum) {
				changeNum = 0;
			}
		}
	}

	private int getChangeNum() {
		synchronized (lock) {
			return changeNum;
		}
	}

	private boolean isChanged() {
		return (getChangeNum() > 0);
	}

	private void saveCookies() throws IOException {

		// The counter is read before the snapshot, so any change made after this point leaves
		// changeNum different at the end.
		final int changeNumStart = getChangeNum();
		// getCookies returns a copy, so the loop below runs without holding the jar's own lock.
		final List<Cookie> cookies = getCookies();

		// Locks the data object so this save, the load, and others using the same object do not
		// interleave.
		synchronized (data) {

			final JSONObject root = data.getObject(uuid);
			// createArray replaces the old array, so the file ends up holding exactly the current
			// persistent cookies.
			final JSONArray array = JSONUtils.createArray(root, "cookies");

			for (final Cookie cookie : cookies) {

				// Non-persistent session cookies are never written, so they do not survive a
				// restart.
				if (!cookie.persistent()) {
					continue;
				}

				final JSONObject c = JSONUtils.createObject(array);
				c.put("name", cookie.name());
				c.put("value", cookie.value());
				c.put("domain", cookie.domain());
				c.put("path", cookie.path());
				c.put("exp", DATE_FORMAT.format(new Date(cookie.expiresAt())));

				// Flags are written only when true; loadCookies reads them with optBoolean, which
				// defaults to false.
				if (cookie.secure()) {
					c.put("secure", true);
				}

				if (cookie.httpOnly()) {
					c.put("httpOnly", true);
				}

				if (cookie.hostOnly()) {
					c.put("hostOnly", true);
				}
			}

			data.save();
		}

		clearChangeAfterSave(changeNumStart);
	}

	private void loadCookies() throws IOException {

		synchronized (data) {

			final JSONObject root = data.getObject(uuid);
			final JSONArray array = root.optJSONArray("cookies");

			// A profile with no saved cookies leaves the jar empty.
			if (array == null) {
				return;
			}

			for (int i = 0; i < array.length(); i++) {

				final JSONObject c = array.getJSONObject(i);

				// Errors while building one cookie, such as a missing name or an unparsable exp,
				// are logged and that entry is skipped; the rest still load.
				try {

					final Cookie.Builder builder = new Cookie.Builder();
					builder.name(c.getString("name"));
					builder.value(c.getString("value"));

					final String domain = c.getString("domain");
					builder.domain(domain);

					String text = c.optString("path");

					if (StringUtils.notEmpty(text)) {
						builder.path(text);
					}

					text = c.optString("exp");

					if (StringUtils.notEmpty(text)) {
						builder.expiresAt(DATE_FORMAT.parse(text).getTime());
					}

					if (c.optBoolean("secure")) {
						builder.secure();
					}

					if (c.optBoolean("httpOnly")) {
						builder.httpOnly();
					}

					if (c.optBoolean("hostOnly")) {
						// hostOnlyDomain sets the domain again with host-only matching, using the
						// same stored domain.
						builder.hostOnlyDomain(domain);
					}

					// Runs inside load(), so the base class's loading flag suppresses onCookieAdd
					// and restored cookies are not marked as changes.
					addCookie(builder.build());

				} catch (final Exception e) {
					log.debug("Error loading cookie: " + e.getMessage());
				}
			}
		}
	}

	@Override
	protected void onLoad() throws IOException {
		loadCookies();
	}

	@Override
	protected void onClose() throws IOException {

		timer.stop();

		// Saves only when changes are pending; a jar with no pending changes closes without
		// touching the file.
		if (isChanged()) {
			saveCookies();
		}
	}

	@Override
	protected void onCookieAdd(final Cookie cookie) {
		markChange();
	}

	@Override
	protected void onCookieUpdate(final Cookie cookie) {
		markChange();
	}

	@Override
	protected void onCookieRemove(final Cookie cookie) {
		markChange();
	}

	@Override
	protected void onClear() {
		markChange();
	}
}

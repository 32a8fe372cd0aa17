/*
 * Keeps an in-memory OkHttp cookie jar keyed by a scheme, domain, path and name string, and leaves
 * storage to subclasses through hooks fired on each add, update, remove and clear. load() sets a
 * loading flag around onLoad so cookies restored there fire no hooks, and close() hands off to
 * onClose. Override cookies block later non-forced cookies with the same name from matching
 * domains.
 */
package org.beltelin.http;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.beltelin.utils.StringUtils;

public abstract class PersistentCookieJar implements CookieJar, Closeable {

	private Map<String, Cookie> cookiesById;
	private List<Cookie> overrides;
	private boolean loading;

	public PersistentCookieJar() {

		cookiesById = new HashMap<String, Cookie>();
		overrides = new LinkedList<Cookie>();
		loading = false;
	}

	protected String getCookieId(final Cookie cookie) {

		if (cookie != null) {

			final String domain = cookie.domain();
			final String name = cookie.name();

			if (StringUtils.notEmpty(domain) && StringUtils.notEmpty(name)) {
				return new StringBuilder(cookie.secure() ? "https" : "http")
						.append("://").append(cookie.domain())
						.append(cookie.path()).append("|").append(cookie.name())
						.toString();
			}
		}

		return null;
	}

	/**
	 * Stored with force, so it bypasses existing overrides, then registered to shadow later server
	 * cookies.
	 */
	public synchronized void addOverride(final Cookie cookie) {
		addCookieImpl(cookie, true);
		overrides.add(cookie);
	}

	public synchronized List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookiesById.values());
	}

	public synchronized List<Cookie> loadForRequest(final HttpUrl url) {

		List<Cookie> result = new ArrayList<Cookie>(32);

		Iterator<Map.Entry<String, Cookie>> iter = cookiesById.entrySet()
				.iterator();

		while (iter.hasNext()) {

			final Map.Entry<String, Cookie> entry = iter.next();
			final Cookie cookie = entry.getValue();

			// Expired cookies are pruned while serving requests, firing onCookieRemove unless
			// loading.
			if (isExpired(cookie)) {

				if (!loading) {
					onCookieRemove(cookie);
				}

				iter.remove();
				continue;
			}

			if (cookie.matches(url)) {
				result.add(cookie);
			}
		}

		return result;
	}

	public synchronized void saveFromResponse(final HttpUrl url,
			final List<Cookie> cookies) {

		if (cookies != null) {
			for (final Cookie cookie : cookies) {
				addCookie(cookie);
			}
		}
	}

	public synchronized void addCookie(final Cookie cookie) {
		addCookieImpl(cookie, false);
	}

	protected synchronized void addCookieImpl(final Cookie cookie,
			boolean force) {

		final String id = getCookieId(cookie);

		if (StringUtils.notEmpty(id)) {

			if (!force) {

				// An override for sid on example.com drops sid from api.example.com, since only
				// the name and a domain suffix are compared.
				for (final Cookie ovr : overrides) {

					if (cookie.name().equals(ovr.name())
							&& cookie.domain().endsWith(ovr.domain())) {
						return;
					}
				}
			}

			final Cookie c = cookiesById.get(id);

			// A new cookie that is already expired is not stored.
			if (c == null) {

				if (!isExpired(cookie)) {

					cookiesById.put(id, cookie);

					if (!loading) {
						onCookieAdd(cookie);
					}
				}

			} else {

				// An expired cookie whose id is already stored deletes the stored one; this is how
				// a server removal arrives.
				if (isExpired(cookie)) {

					if (!loading) {
						onCookieRemove(cookie);
					}

					cookiesById.remove(id);

				} else if (!c.toString().equals(cookie.toString())) {

					// Replaced only when toString differs, so an identical resend fires no update.
					cookiesById.put(id, cookie);

					if (!loading) {
						onCookieUpdate(cookie);
					}
				}
			}
		}
	}

	public synchronized void clear() {

		cookiesById.clear();

		if (!loading) {
			onClear();
		}
	}

	private boolean isExpired(final Cookie cookie) {

		// Strictly before now, so a cookie expiring at the current millisecond still counts as
		// live.
		if (cookie.expiresAt() < System.currentTimeMillis()) {
			return true;
		} else {
			return false;
		}
	}

	public void load() throws IOException {

		try {
			// The finally block resets the flag even if onLoad throws, so later hooks still fire.
			loading = true;
			onLoad();
		} finally {
			loading = false;
		}
	}

	@Override
	public void close() throws IOException {
		onClose();
	}

	protected abstract void onLoad() throws IOException;

	protected abstract void onClose() throws IOException;

	protected abstract void onCookieAdd(final Cookie cookie);

	protected abstract void onCookieUpdate(final Cookie cookie);

	protected abstract void onCookieRemove(final Cookie cookie);

	protected abstract void onClear();
}

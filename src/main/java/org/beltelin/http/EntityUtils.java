/*
 * Builds an OkHttp form body from key-value pairs in list order; a null list gives an empty form.
 */
package org.beltelin.http;

import java.util.List;

import okhttp3.FormBody;

import org.beltelin.utils.StringPair;

public final class EntityUtils {

	public static FormBody createFormBody(final List<StringPair> values) {

		final FormBody.Builder b = new FormBody.Builder();

		if (values != null) {

			for (final StringPair value : values) {

				b.add(value.getKey(), value.getValue());
			}
		}

		return b.build();
	}
}

package garleno.common.ws;

import java.io.IOException;
import java.net.URI;

import org.beltelin.data.html.DocumentData;
import org.beltelin.data.html.LoginAssert;
import org.beltelin.http.WebResponse;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Page helpers shared by the web services.
 */
public final class WsUtils {

	/**
	 * Reads the response as an HTML page (relative links resolve against the last URI) and
	 * returns its forms.
	 *
	 * @throws LoginRequiredException when the page holds a password form, that is a sign-in page
	 */
	public static DocumentData getDocDataWithLoginCheck(WebResponse response, WsTaskInfo info)
			throws IOException, LoginRequiredException {

		URI baseUri = response.getLastURI();
		String html = response.getContentText();
		// Without a last URI the base is empty, so relative form actions stay relative.
		Document doc = Jsoup.parse(html, baseUri != null ? baseUri.toASCIIString() : "");
		DocumentData data = new DocumentData(doc);
		// Throws with this info when the page has a password field, so a sign-in page is never
		// read as data.
		LoginAssert.checkPasswordInput(data, info);
		return data;
	}
}

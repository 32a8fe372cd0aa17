/*
 * Finds the reCAPTCHA challenge image on a page and keeps its src attribute. A page without that
 * image is not an error; it just leaves hasImageLink false. The root and its base URI must both be
 * non-null.
 */
package garleno.api.groundspeak;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.jsoup.nodes.Element;

public class RecaptchaParser {

	private String imageLink;
	
	public RecaptchaParser(Element root) throws ParseException {

		parse(root);
	}

	private void parse(Element root) throws ParseException {

		AssertUtils.notNull(root, "Root");
		AssertUtils.notNull(root.baseUri(), "Base URI");
		
		Element img = root.getElementById("recaptcha_challenge_image");
		if (null != img) {
		
			String src = img.attr("src");
			ParseAssert.notNull(src, 1000);

			// The raw attribute value is stored, not resolved against the base URI.
			imageLink = src;
		}
	}

	public String getImageLink() {
		return imageLink;
	}
	
	public boolean hasImageLink() {

		return null != imageLink;
	}
}

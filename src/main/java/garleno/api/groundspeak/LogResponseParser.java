/*
 * Parses a log page once, during construction, and recognizes it by element id as one of two
 * layouts. In the view-log layout the log text must be present and non-empty. In the confirm
 * layout the confirm flag is set and the panel's text becomes the confirmation message. A page
 * that matches neither layout, or is missing one of these pieces, throws ParseException with a
 * numeric code.
 */
package garleno.api.groundspeak;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.jsoup.nodes.Element;

public class LogResponseParser {
	
	/**
	 * Stays false unless the confirm panel layout was recognized.
	 */
	private boolean confirm = false;
	private String confirmMessage = null;

	public LogResponseParser(Element root) throws ParseException {
		
		parse(root);
	}
	
	public boolean getConfirm() {
		return confirm;
	}
	
	public String getConfirmMessage() {
		return confirmMessage;
	}

	private void parse(Element root) throws ParseException {
		
		AssertUtils.notNull(root, "Root");

		Element main = root.getElementById("ctl00_ContentBody_LogBookPanel1_ViewLogPanel");
		if (null != main) {
			
			parseLogPanel(main);
			return;
		}
		
		main = root.getElementById("ctl00_ContentBody_LogBookPanel1_ConfirmPanel");
		if (null != main) {
			
			parseConfirmPanel(main);
			return;
		}
		
		// neither of known layouts has been recognized
		ParseAssert.notNull(main, 1000);
	}

	private void parseLogPanel(Element main) throws ParseException {

		Element logHeader = main.getElementById("ctl00_ContentBody_LogBookPanel1_lbLogText");
		ParseAssert.notNull(logHeader, 1100);
		
		String logHeaderText = logHeader.text();
		ParseAssert.notEmpty(logHeaderText, 1110);
	}
	
	private void parseConfirmPanel(Element main) throws ParseException {

		// The flag is set before the message is checked, so a confirm page with missing text fails
		// the constructor rather than yielding a half-filled result.
		confirm = true;
		
		// This local variable shadows the boolean field; the field is not changed again after the
		// line above.
		Element confirm = main.getElementById("ctl00_ContentBody_LogBookPanel1_lbConfirm");
		ParseAssert.notNull(confirm, 1200);
		
		confirmMessage = confirm.text();
		ParseAssert.notEmpty(confirmMessage, 1210);
	}
}

/*
 * Reads the date format the log page expects from its format hint element. The constructor does
 * the parsing, and getLogDateFormat returns the result. The hint must exist and be non-empty both
 * before and after its first parenthesized part is unwrapped.
 */
package garleno.api.groundspeak;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.utils.AssertUtils;
import org.jsoup.nodes.Element;

public class LogPageParser {
  private String logDateFormat;
  
  public LogPageParser(Element root) throws ParseException {
    parse(root);
  }

  private void parse(Element root) throws ParseException {
    AssertUtils.notNull(root, "Root");
    
    Element main = root.getElementById("ctl00_ContentBody_LogBookPanel1_EditLogPanel");
    ParseAssert.notNull(main, 1000);

    Element formatHint = main.getElementById("ctl00_ContentBody_LogBookPanel1_uxDateFormatHint");
    ParseAssert.notNull(formatHint, 1100);
    
    String hint = formatHint.text();
    ParseAssert.notEmpty(hint, 1110);
    
    // Replaces the first parenthesized group with its content and keeps the text around it. For
    // example, "(dd/MM/yyyy)" becomes "dd/MM/yyyy".
    hint = hint.replaceFirst("\\(([^\\)]+)\\)", "$1");
    ParseAssert.notEmpty(hint, 1120);
    logDateFormat = hint;
  }
  
  public String getLogDateFormat() {
    return logDateFormat;
  }
}

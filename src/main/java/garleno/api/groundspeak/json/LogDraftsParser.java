/*
 * Top-level parser for the log drafts list. It installs a new LogDraftsDataParser for each data
 * element, so every entry becomes its own stored item.
 */
package garleno.api.groundspeak.json;

import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.UserParser;

public class LogDraftsParser extends UserParser {

  public LogDraftsParser(DataReaderContext readerContext) {
    super(readerContext);
  }

  @Override
  public void startElement(String name) {
    if ("data".equals(name)) {
      installParser(new LogDraftsDataParser(readerContext));
    }
  }

}

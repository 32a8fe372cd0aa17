/*
 * Turns the HTML table of pending field notes into FieldNoteItem objects. The constructor does all
 * the parsing at once, and the two getters then return what it built. Each table row becomes one
 * ONLINE item for GC, holding the cache name, the GUID, a UTC log date, the log type and absolute
 * links for compose and delete. Every row goes into the full list. Rows whose log type could not
 * be mapped also go into the incomplete list. A page with no table gives two empty lists.
 */
package garleno.api.groundspeak;

import garleno.api.groundspeak.mappers.Id2LogTypeMapper;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteType;
import garleno.common.geocaching.DefaultGeocacheLogTypeMapper;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheMapperUtils;
import garleno.common.geocaching.GeocacheSite;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.http.URLUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateFormatHelper;
import org.beltelin.utils.DateParser;
import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FieldNoteParser {
  private static final DefaultGeocacheLogTypeMapper logTypeMapper = 
      GeocacheMapperUtils.getLogTypeMapper();
  
  private static final Id2LogTypeMapper id2LogTypeMapper = new Id2LogTypeMapper();
  
  /**
   * Holds every parsed row in page order, including the rows that also appear in
   * fieldNotesIncomplete.
   */
  private List<FieldNoteItem> fieldNotes = new LinkedList<>();
  /**
   * Holds the same item objects as fieldNotes, but only those whose log type stayed null.
   */
  private List<FieldNoteItem> fieldNotesIncomplete = new LinkedList<>();

  private static final DateParser DP_LOG_DATE = createDateParser();
  
  private static DateParser createDateParser() {
    DateParser dp = new DateParser();
    TimeZone tz = TimeZone.getTimeZone("UTC");
    // Both patterns read the cell as UTC. A cell without a time of day can still be parsed by the
    // shorter pattern below.
    dp.addFormat(new DateFormatHelper("dd MMM yyyy HH:mm:ss", tz));
    dp.addFormat(new DateFormatHelper("dd MMM yyyy", tz));
    return dp;
  }
  
  public FieldNoteParser(Element root) throws ParseException {
    parse(root);
  }

  private void parse(Element root) throws ParseException {
    AssertUtils.notNull(root, "Root");
    
    Element div = root.getElementById("divContentMain");
    ParseAssert.notNull(div, 1000);
    
    Element tab = div.getElementsByTag("table").first();
    // A missing table is taken to mean there are no field notes, so the lists stay empty and no
    // error is raised.
    if (tab == null) {
      return;
    }
    
    Elements rows = tab.select("tbody > tr");
    ParseAssert.notNull(rows, 1020);
    for (Element row : rows) {
      FieldNoteItem meta = new FieldNoteItem();
      meta.setFieldNoteType(FieldNoteType.ONLINE);
      meta.setSite(GeocacheSite.GC);

      Elements cols = row.getElementsByTag("td");
      // Each row must have exactly five cells, because the cells are read by position: 1 holds the
      // cache link, 2 the date, 3 the log type and 4 the action links.
      ParseAssert.check(cols.size() == 5, 1030);
      
      Element a = cols.get(1).getElementsByTag("a").first();
      ParseAssert.notNull(a, 1031);
      
      // Read geocache name.
      String name = a.text();
      ParseAssert.notEmpty(name, 1032);
      meta.setGeocacheName(name);
      
      // Read geocache GUID.
      String geocacheLink = URLUtils.decode(a.attr("href"));
      // The href is decoded first so that the guid parameter can be read even when the query
      // string is percent-encoded.
      String geocacheGuid = URLUtils.getParamValue(geocacheLink, "guid");
      ParseAssert.notEmpty(geocacheGuid, 1033);
      meta.setGuid(geocacheGuid);
      
      // Read log date.
      String logDateStr = cols.get(2).text();
      Date logDate = DP_LOG_DATE.parse(logDateStr);
      ParseAssert.notNull(logDate, 1034);
      meta.setLogDate(logDate);

      // Read log type.
      Element col3 = cols.get(3);
      GeocacheLogType logType = null;
      // The image in the cell is tried first. The cell text is only used when the image gives no
      // mapped type, and a null result is allowed here.
      if (logType == null) {
        logType = getLogTypeByImg(col3);
      }
      if (logType == null) {
        logType = getLogTypeByText(col3);
      }
      meta.setLogType(logType);
      
      // Parse 2 links.
      Elements links = cols.get(4).getElementsByTag("a");
      // The order of the links matters: the first must be the compose link and the second the
      // delete link, and each is checked against its own query parameter.
      ParseAssert.check(links.size() == 2, 1036);
      
      // Find 'compose' link.
      String href = links.get(0).attr("href");
      if (StringUtils.contains(href, "fieldnotes.aspx")
          && URLUtils.hasParam(href, "composeLog")) {
        // The relative href is resolved against the page's base URI, so callers get a full URL
        // they can request.
        meta.setComposeLink(URLUtils.abs(root.baseUri(), href));
      }
      // If the href lacks fieldnotes.aspx or composeLog, the link is never set and the row fails
      // parsing here.
      ParseAssert.notNull(meta.getComposeLink(), 1040);

      // Find 'delete' link.
      href = links.get(1).attr("href");
      if (StringUtils.contains(href, "fieldnotes.aspx")
          && URLUtils.hasParam(href, "PLogD")) {
        meta.setDeleteLink(URLUtils.abs(root.baseUri(), href));
      }
      ParseAssert.notNull(meta.getDeleteLink(), 1041);
      
      fieldNotes.add(meta);
      
      // A row with an unknown log type is still kept in fieldNotes. It is only flagged by also
      // adding it to this list.
      if (meta.getLogType() == null) {
        fieldNotesIncomplete.add(meta);
      }
    }
  }

  private GeocacheLogType getLogTypeByImg(Element element) {
    if (element != null) {
      Element img = element.getElementsByTag("img").first();
      if (img != null) {
        String src = img.attr("src");
        if (src != null) {
          // Keeps the file name without its extension. For example, ".../logtypes/2.png" becomes
          // "2". A src that does not match stays whole and will usually not be found in the
          // mapper.
          String logTypeStr = src.replaceAll(".+/([^.]+).(gif|png)", "$1");
          return id2LogTypeMapper.getMappedValue(logTypeStr, null); 
        }
      }
    }
    return null;
  }

  private GeocacheLogType getLogTypeByText(Element element) {
    if (element != null) {
      String logTypeStr = element.text();
      if (StringUtils.notEmpty(logTypeStr)) {
        // Remove non-breaking spaces.
        logTypeStr = logTypeStr.replace("\u00A0", "");
      }
      // Returns null when the text is not a known log type, and also when it is empty.
      return logTypeMapper.getMappedValue(logTypeStr, null);
    }
    return null;
  }

  
  public List<FieldNoteItem> getFieldNotes() {
    return fieldNotes;
  }

  public List<FieldNoteItem> getFieldNotesIncomplete() {
    return fieldNotesIncomplete;
  }

}

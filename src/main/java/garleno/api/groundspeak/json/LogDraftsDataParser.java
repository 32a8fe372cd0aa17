/*
 * Parser for one log draft entry. It builds a FieldNoteItem marked as an online GC note, fills it
 * from the entry's values and from a nested geocache object, and stores it in the reader context's
 * data store when the entry ends. Calls must come in this order: startProcessing, then the element
 * and value callbacks, then stopProcessing, after which the item field is null again.
 */
package garleno.api.groundspeak.json;

import garleno.api.groundspeak.mappers.Id2LogTypeMapper;
import garleno.common.data.DataReaderContext;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteType;
import garleno.common.data.GeocacheItem;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;
import garleno.common.geocaching.GeocacheSite;

import java.util.Date;

import org.beltelin.utils.DateUtils;
import org.beltelin.utils.StringUtils;

public class LogDraftsDataParser extends UserParser {

  private static final Id2LogTypeMapper id2LogTypeMapper = new Id2LogTypeMapper();

  private FieldNoteItem item;

  private GeocacheParser geocacheParser;

  public LogDraftsDataParser(DataReaderContext readerContext) {
    super(readerContext);
  }

  @Override
  public void startProcessing() {
    item = new FieldNoteItem();
    item.setFieldNoteType(FieldNoteType.ONLINE);
    item.setSite(GeocacheSite.GC);
    // Cleared so that a geocache parser left over from a previous entry is not read for this one.
    geocacheParser = null;
  }

  @Override
  public void stopProcessing() {
    readerContext.getDataStore().putItem(item);
    item = null;
  }

  @Override
  public void startElement(String name) {
    if ("geocache".equals(name)) {
      geocacheParser = new GeocacheParser(readerContext);
      installParser(geocacheParser);
    }
  }

  @Override
  public void endElement(String name) {
    if ("geocache".equals(name)) {
      GeocacheItem gc = geocacheParser.getGeocacheItem();
      // Copies the code, name and type onto the draft, so the note carries the geocache it was
      // written for.
      if (gc != null) {
        item.setGeocacheCode(gc.getCode());
        item.setGeocacheName(gc.getName());
        item.setType(gc.getType());
      }
    }
  }

  @Override
  public void value(String name, Object value, IAttributes attrs) {
    if ("logTypeId".equals(name)) {
      item.setLogType(id2LogTypeMapper.getMappedValue(getValueAsString(value), null));
    } else if ("referenceCode".equals(name)) {
      item.setRefCode(getValueAsString(value));
    } else if ("guid".equals(name)) {
      item.setGuid(getValueAsString(value));
    } else if ("note".equals(name)) {
      item.setLogText(getValueAsString(value));
    } else if ("notePreview".equals(name)) {
      // notePreview only fills empty text. If note came first, the preview is ignored; if the
      // preview came first, a later note overwrites it.
      if (StringUtils.isEmpty(item.getLogText())) {
        item.setLogText(getValueAsString(value));
      }
    } else if ("dateLoggedGeocacheTime".equals(name)) {
      Date date = DateUtils.parseDate(getValueAsString(value), "yyyy-MM-dd'T'HH:mm:ss");
      item.setLogDate(date);
    }
  }

}

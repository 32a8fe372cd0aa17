/*
 * Nested parser that builds one GeocacheItem from a geocache object. It takes name and
 * referenceCode as plain values and hands the geocacheType object to a GeocacheTypeParser.
 * startProcessing must run before any value arrives, because it creates the item that the other
 * callbacks write into.
 */
package garleno.api.groundspeak.json;

import garleno.common.data.DataReaderContext;
import garleno.common.data.GeocacheItem;
import garleno.common.data.parsers.IAttributes;
import garleno.common.data.parsers.UserParser;

public class GeocacheParser extends UserParser {

  private GeocacheItem gc;

  private GeocacheTypeParser typeParser;

  public GeocacheParser(DataReaderContext readerContext) {
    super(readerContext);
  }

  public GeocacheItem getGeocacheItem() {
    return gc;
  }

  @Override
  public void startProcessing() {
    this.gc = new GeocacheItem();
  }

  @Override
  public void startElement(String name) {
    if ("geocacheType".equals(name)) {
      typeParser = new GeocacheTypeParser(readerContext);
      installParser(typeParser);
    }
  }

  @Override
  public void endElement(String name) {
    if ("geocacheType".equals(name)) {
      // The type parser installed at the start of geocacheType is read here at the end of that
      // element, after it has seen the id.
      gc.setType(typeParser.getGeocacheType());
    }
  }

  @Override
  public void value(String name, Object value, IAttributes attrs) {
    if ("name".equals(name)) {
      gc.setName(getValueAsString(value));
    } else if ("referenceCode".equals(name)) {
      gc.setCode(getValueAsString(value));
    }
  }

}

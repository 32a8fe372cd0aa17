/*
 * Reads one geocache detail page into a GeocacheItem. The constructor parses straight away, and
 * getGeocache returns the result. A page with no main content but a premium-only banner gives an
 * item marked premium-only and nothing else. Otherwise the code, name, owner and new-log link are
 * required, and a missing one fails parsing. The found status, type, ratings, size, favorite
 * points and hint are read only when their elements exist. The date format from the user
 * preferences is used to parse the date of an existing log.
 */
package garleno.api.groundspeak;

import garleno.api.groundspeak.mappers.GeocacheSizeMapper;
import garleno.api.groundspeak.mappers.WaypointTypeMapper;
import garleno.common.data.GeocacheItem;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSize;
import garleno.common.geocaching.GeocacheType;
import garleno.common.geocaching.Rot13Utils;

import java.util.Date;
import java.util.Set;

import org.beltelin.data.parsers.ParseAssert;
import org.beltelin.data.parsers.ParseException;
import org.beltelin.http.URLUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.DateUtils;
import org.beltelin.utils.StringUtils;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GeocacheParser {
  private static final WaypointTypeMapper wptTypeMapper = new WaypointTypeMapper();
  private static final GeocacheSizeMapper sizeMapper = new GeocacheSizeMapper();
  
  private GeocacheItem geocache;
  
  public GeocacheParser(Element root, PreferencesMeta prefs) throws ParseException {
    parse(root, prefs);
  }

  private void parse(Element root, PreferencesMeta prefs) throws ParseException {
    AssertUtils.notNull(root, "Root");
    AssertUtils.notNull(root.baseUri(), "Base URI");
    AssertUtils.notNull(prefs, "Preferences");
    
    GeocacheItem gc;
    Element mainDiv;
    Element detailsDiv;
    Element codeSpan;
    Element spanName;
    Element mcd1;
    Element ownerLink;
    Element logButton;
    Element foundDiv;
    String str;

    gc = new GeocacheItem();

    mainDiv = root.getElementById("divContentMain");
    if (mainDiv == null) {
      // Without the main div, the premium-only banner is the one layout accepted. The item is
      // returned with only that flag set.
      Element pmo = root.select("div#ctl00_divContentMain section.pmo-banner").first();
      if (pmo != null) {
        gc.setPremiumOnly(true);
        geocache = gc;
        return;
      }
    }
    // A page with neither the main div nor the banner fails parsing here.
    ParseAssert.notNull(mainDiv, 1000);
    
    // Read geocache code.
    codeSpan = root.getElementById("ctl00_ContentBody_CoordInfoLinkControl1_uxCoordInfoCode");
    ParseAssert.notNull(codeSpan, 1005);
    
    String code = codeSpan.text();
    ParseAssert.notNull(code, 1006);
    gc.setCode(code);

    detailsDiv = mainDiv.getElementById("cacheDetails");
    ParseAssert.notNull(detailsDiv, 1100);
    
    // Read geocache name.
    spanName = detailsDiv.getElementById("ctl00_ContentBody_CacheName");
    ParseAssert.notNull(spanName, 1110);
    
    gc.setName(spanName.text());

    // Read owner of the geocache.
    mcd1 = detailsDiv.getElementById("ctl00_ContentBody_mcd1");
    ParseAssert.notNull(mcd1, 1120);
    
    ownerLink = mcd1.getElementsByTag("a").first();
    ParseAssert.notNull(ownerLink, 1130);
    
    str = ownerLink.text();
    ParseAssert.notEmpty(str, 1132);
    gc.setOwner(str);

    // Find log button/link and URL.
    logButton = mainDiv.getElementById("ctl00_ContentBody_GeoNav_logButton");
    ParseAssert.notNull(logButton, 1200);
    
    str = logButton.attr("href");
    ParseAssert.notNull(str, 1205);
    gc.setNewLogLink(URLUtils.abs(root.baseUri(), str));
    
    // The found-status block is searched for under the log button's parent element.
    Element navDiv = logButton.parent();
    
    // Check if geocache is already found.
    foundDiv = navDiv.getElementById("ctl00_ContentBody_GeoNav_foundStatus");
    if (foundDiv != null) {
      // FoundStatus section found - geocache is already found.
      GeocacheLogType logType = null;

      Element img = foundDiv.getElementById("ctl00_ContentBody_GeoNav_logTypeImage");
      if (img != null) {
        ParseAssert.notNull(img, 1210);
        
        String src = img.attr("src");
        ParseAssert.notNull(src, 1211);
        // For example, "https://host/images/logtypes/48/2.png" gives "2". A src that does not
        // match stays whole and matches no case.
        String logTypeStr = src.replaceFirst(".*/images/logtypes/[0-9]+/([0-9]+).png", "$1");
        ParseAssert.notNull(logTypeStr, 1212);
        switch (logTypeStr) {
        case "2":
          logType = GeocacheLogType.FOUND_IT;
          break;

        case "3":
          logType = GeocacheLogType.DNF;
          break;

        case "10":
          logType = GeocacheLogType.ATTENDED;
          break;

        case "11":
          logType = GeocacheLogType.WEBCAM_PHOTO_TAKEN;
          break;
        }
      }
      // A found-status block whose image did not give a type is treated as "will attend" when it
      // has the WillAttend class. Otherwise the existing log type stays null.
      if (logType == null) {
        Set<String> foundDivClass = foundDiv.classNames();
        if (foundDivClass != null && foundDivClass.contains("WillAttend")) {
          logType = GeocacheLogType.WILL_ATTEND;
        }
      }
      gc.setExistingLogType(logType);
      
      // Read log date.
      Element logLink = foundDiv.select("#ctl00_ContentBody_GeoNav_logDate a").first();
      ParseAssert.notNull(logLink, 1220);
      
      str = logLink.text();
      ParseAssert.notEmpty(str, 1220);
      
      String format = prefs.getDateFormat();
      Date date = null;
      int i = 0;
      int len = str.length();
      // Cuts one leading character at a time until the rest parses with the user's date format.
      // This skips any label in front of the date. If no suffix parses, the date stays null.
      while (date == null && i < len) {
        date = DateUtils.parseDate(str.substring(i++),format);
      }
      gc.setExistingLogDate(date);
      
      // Read log URL.
      str = logLink.attr("href");
      ParseAssert.notEmpty(str, 1220);
      gc.setExistingLogLink(URLUtils.abs(root.baseUri(), str));
    }

    // Read geocache type.
    Element typeImg = detailsDiv.select("div#uxCacheImage svg use[xlink:href*=/sprites/cache-types.svg]").first();
    if (typeImg != null) {
      String src = typeImg.attr("xlink:href");
      ParseAssert.notNull(src, 1300);

      // Takes the part after "#icon-" up to the next hyphen. For example,
      // "...cache-types.svg#icon-2-disabled" gives "2". Unmapped values make the type null.
      String geocacheTypeStr = src.replaceAll(".*/cache-types.svg#icon-([^-]+).*", "$1");
      ParseAssert.notNull(geocacheTypeStr, 1310);
      
      GeocacheType geocacheType = wptTypeMapper.getMappedValue(StringUtils.trim(geocacheTypeStr), null);
      gc.setType(geocacheType);
    }
    
    // Read geocache ratings.
    Element divRatings = mainDiv.getElementById("ctl00_ContentBody_diffTerr");
    if (divRatings != null) {
      Elements imgs = divRatings.select("img[src*=/images/stars/]");
      // Ratings are read only when exactly two star images exist. The first is difficulty and the
      // second is terrain. For example, "stars2_5.gif" gives "2_5", which becomes 2.5.
      if (imgs.size() == 2) {
        String src = imgs.get(0).attr("src");
        src = src.replaceAll(".+/stars([^.]+).gif", "$1");
        if (StringUtils.notEmpty(src)) {
          Double rating = StringUtils.parseDouble(src.replace('_', '.'));
          gc.setRatingDifficulty(rating);
        }

        src = imgs.get(1).attr("src");
        src = src.replaceAll(".+/stars([^.]+).gif", "$1");
        if (StringUtils.notEmpty(src)) {
          Double rating = StringUtils.parseDouble(src.replace('_', '.'));
          gc.setRatingTerrain(rating);
        }
      }
    }
    
    // Read geocache size.
    Element divSize = mainDiv.getElementById("ctl00_ContentBody_size");
    if (divSize != null) {
      Element sizeImg = divSize.select("img[src*=/images/icons/container/]").first();
      if (sizeImg != null) {
        String src = sizeImg.attr("src");
        ParseAssert.notNull(src, 1400);

        // Keeps the base file name, so ".../container/small.gif" gives "small". The size mapper
        // turns this into a GeocacheSize, or null if it is not known.
        String geocacheSizeStr = src.replaceAll(".+/([^.]+).gif", "$1");
        ParseAssert.notNull(geocacheSizeStr, 1410);
        
        GeocacheSize size = sizeMapper.getMappedValue(geocacheSizeStr, null);
        gc.setSize(size);
      }
    }
    
    // Read geocache favorite points.
    Element favCont = mainDiv.getElementById("uxFavContainerLink");
    if (favCont != null) {
      Element span = favCont.select("span.favorite-value").first();
      if (span != null) {
        String text = span.text();
        if (text != null) {
          // Clear thousand and decimal separators.
          text = text.replace(",", "");
          text = text.replace(".", "");
          Integer favPoints = StringUtils.parseInteger(text);
          gc.setFavPoints(favPoints);
        }
      }
    }

    // Read geocache hint.
    Element divHint = mainDiv.getElementById("div_hint");
    if (divHint != null) {
      String hint = divHint.text();
      // The hint text is passed through ROT13 before it is stored.
      gc.setHint(Rot13Utils.rot13(hint));
    }

    // The result is assigned only after all required parts were read. Any earlier ParseException
    // leaves geocache unset and makes the constructor throw.
    geocache = gc;
  }

  public GeocacheItem getGeocache() {
    return geocache;
  }
  
}

/*
 * Defines the date layouts field notes use and builds parsers from them. createDateParser accepts
 * only the two GMT ISO layouts ending in a literal Z, at minute or second precision;
 * createDateParserEx adds three layouts built without a time zone, down to date only.
 */
package garleno.common.fieldnotes;

import org.beltelin.utils.DateFormatHelper;
import org.beltelin.utils.DateParser;
import org.beltelin.utils.DateUtils;

public final class FieldNotesDateUtils {
	
	public static final DateFormatHelper DF_STD_1 = new DateFormatHelper(
			"yyyy-MM-dd'T'HH:mm'Z'", DateUtils.TZ_GMT);
	public static final DateFormatHelper DF_STD_2 = new DateFormatHelper(
			"yyyy-MM-dd'T'HH:mm:ss'Z'", DateUtils.TZ_GMT);
	/**
	 * These three extended layouts get no time zone argument, unlike the GMT ones above.
	 */
	public static final DateFormatHelper DF_EXT_1 = new DateFormatHelper(
			"yyyy-MM-dd HH:mm:ss");
	public static final DateFormatHelper DF_EXT_2 = new DateFormatHelper(
			"yyyy-MM-dd HH:mm");
	public static final DateFormatHelper DF_EXT_3 = new DateFormatHelper(
			"yyyy-MM-dd");
	
	/**
	 * Static fields initialise in textual order, so these must stay below the DF_* fields or the
	 * parsers would be built from null formats.
	 */
	public static final DateParser STANDARD_PARSER = createDateParser();
	public static final DateParser CUSTOM_PARSER = createDateParserEx();
	
	public static DateParser createDateParser() {
		DateParser result = new DateParser();
		result.addFormat(DF_STD_1);
		result.addFormat(DF_STD_2);
		return result;
	}

	/**
	 * Each call builds a new DateParser, starting from the two standard layouts and then adding
	 * the three extended ones.
	 */
	public static DateParser createDateParserEx() {
		DateParser result = createDateParser();
		result.addFormat(DF_EXT_1);
		result.addFormat(DF_EXT_2);
		result.addFormat(DF_EXT_3);
		return result;
	}
	
}

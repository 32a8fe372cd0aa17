package org.beltelin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.fieldnotes.FieldNotesDateUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The date rules stored data and imports rest on.
 */
class DateUtilsTest {

	private static Date gmt(String iso) {
		return Date.from(Instant.parse(iso));
	}

	private static Date local(int y, int mo, int d, int h, int mi) {
		return Date.from(LocalDateTime.of(y, mo, d, h, mi).atZone(ZoneId.systemDefault()).toInstant());
	}

	@Test
	void gmtFormatsAreReadBackAndIso8601ShapesParse() {
		Date date = gmt("2023-06-10T08:15:42Z");
		assertEquals("2023-06-10T08:15:42Z", DateUtils.formatDateGMT(date));
		assertEquals(date, DateUtils.parseDateIso8601(DateUtils.formatDateGMT(date)));
		Date millis = gmt("2023-06-10T08:15:42.123Z");
		assertEquals(millis, DateUtils.parseDateIso8601(DateUtils.formatDateGMTExt(millis)));

		assertEquals(date, DateUtils.parseDateIso8601("2023-06-10T10:15:42+02:00"));
		assertEquals(date, DateUtils.parseDateIso8601("2023-06-10T03:15:42-0500"));
		assertEquals(date, DateUtils.parseDateIso8601("2023-06-10T08:15:42"));
		assertEquals(gmt("2023-06-10T08:15:42.500Z"), DateUtils.parseDateIso8601("2023-06-10T08:15:42.5Z"));
		assertNull(DateUtils.parseDateIso8601("2023-13-40T08:15:42Z"));
		assertNull(DateUtils.parseDateIso8601("yesterday"));
		assertNull(DateUtils.parseDateIso8601(null));
	}

	@Test
	void parsersReturnNullInsteadOfThrowing() {
		assertEquals(gmt("2023-06-10T08:15:00Z"), FieldNotesDateUtils.CUSTOM_PARSER.parse("2023-06-10T08:15Z"));
		assertEquals(local(2023, 6, 10, 8, 15), FieldNotesDateUtils.CUSTOM_PARSER.parse("2023-06-10 08:15"));
		assertEquals(local(2023, 6, 10, 0, 0), FieldNotesDateUtils.CUSTOM_PARSER.parse("2023-06-10"));
		assertNull(FieldNotesDateUtils.CUSTOM_PARSER.parse("2023-06-10 later"));
		assertNull(FieldNotesDateUtils.STANDARD_PARSER.parse("2023-06-10 08:15"));

		assertEquals(local(2024, 3, 15, 0, 0), DateUtils.parseDate("2024-03-15", "yyyy-MM-dd"));
		assertNull(DateUtils.parseDate("15/03/2024", "yyyy-MM-dd"));
		assertNull(DateUtils.parseDate(null, "yyyy-MM-dd"));
	}

	@Test
	void daysAreLocalAndNullDatesDoNotThrow() {
		Date late = local(2023, 6, 10, 23, 59);
		assertEquals(local(2023, 6, 10, 0, 0), DateUtils.truncate(late));
		assertEquals("2023-06-10", DateUtils.formatDate(late));
		assertNull(DateUtils.truncate(null));
		assertNull(DateUtils.formatDate(null));
		assertEquals(1.0, DateUtils.getDaysBetween(local(2023, 6, 9, 12, 0), local(2023, 6, 10, 12, 0)), 0.1);
		// GcUserPrefUtils asks the age of preferences never loaded: not "current".
		assertTrue(Double.isNaN(DateUtils.getMinutesBetween(null, new Date())));
	}
}

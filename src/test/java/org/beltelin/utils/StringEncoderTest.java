package org.beltelin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The cipher of the program's secret data files (profiles, cookies, tokens).
 */
class StringEncoderTest {

	@Test
	void roundTripsAndRejectsWrongKeyOrChangedData() throws IOException {
		String text = "{\"token\":\"abc\",\"name\":\"Zażółć\"}";
		byte[] data = new StringEncoder("key-1").encrypt(text);

		assertFalse(new String(data, StandardCharsets.ISO_8859_1).contains("token"));
		assertEquals(text, new StringEncoder("key-1").decrypt(data));

		assertThrows(IOException.class, () -> new StringEncoder("key-2").decrypt(data));
		data[data.length - 1] ^= 1;
		assertThrows(IOException.class, () -> new StringEncoder("key-1").decrypt(data));
		assertThrows(IOException.class, () -> new StringEncoder("key-1").decrypt(new byte[3]));
	}
}

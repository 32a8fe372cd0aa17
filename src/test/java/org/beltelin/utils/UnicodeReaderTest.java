package org.beltelin.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

/**
 * The byte order mark picks the encoding and is not part of the text; without one the default
 * encoding is used.
 */
class UnicodeReaderTest {

	private static String read(byte[] bom, String text, String textEnc, String defaultEnc) throws IOException {
		byte[] body = text.getBytes(Charset.forName(textEnc));
		byte[] all = new byte[bom.length + body.length];
		System.arraycopy(bom, 0, all, 0, bom.length);
		System.arraycopy(body, 0, all, bom.length, body.length);
		try (Reader reader = new UnicodeReader(new ByteArrayInputStream(all), defaultEnc)) {
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			return sb.toString();
		}
	}

	@Test
	void bomDecidesTheEncoding() throws IOException {
		String text = "GC1,ą";
		assertEquals(text, read(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, text, "UTF-8", "UTF-16LE"));
		assertEquals(text, read(new byte[] { (byte) 0xFF, (byte) 0xFE }, text, "UTF-16LE", "UTF-8"));
		assertEquals(text, read(new byte[] { (byte) 0xFE, (byte) 0xFF }, text, "UTF-16BE", "UTF-8"));
		assertEquals(text, read(new byte[0], text, "UTF-16LE", "UTF-16LE"));
		assertEquals("G", read(new byte[0], "G", "UTF-8", "UTF-8"));
		assertEquals("", read(new byte[0], "", "UTF-8", "UTF-8"));
	}
}

/*
 * Clipboard transfer for strings under a privately registered format name. A string is encoded as
 * its bytes in the platform default charset, preceded by a four-byte big-endian length. Decoding
 * reads that length, then that many bytes. A single shared instance is used because the type id is
 * registered once, when the class loads.
 */
package garleno.common.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

public final class CustomTextTransfer extends ByteArrayTransfer {

	private static final Log log = LogFactory.getLog(CustomTextTransfer.class);

	private static final String TYPE_NAME = "garleno-transfer-1";

	/**
	 * Registered before the instance below is created, because static initialisers run in
	 * declaration order.
	 */
	private static final int TYPE_ID = registerType(TYPE_NAME);

	private static final CustomTextTransfer instance = new CustomTextTransfer();

	public static CustomTextTransfer getInstance() {
		return instance;
	}

	private CustomTextTransfer() {
		/* empty */
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Only non-null String objects are accepted.
	 */
	private boolean checkData(Object object) {
		if (object == null || !(object instanceof String)) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean validate(Object object) {
		return checkData(object);
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {

		if (!checkData(object) || !isSupportedType(transferData)) {
			// DND.error throws, so the cast below runs only for a string on a supported type.
			DND.error(DND.ERROR_INVALID_DATA);
		}

		String str = (String) object;

		try {
			// Data is written as a length-prefixed byte array
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				try (DataOutputStream writeOut = new DataOutputStream(out)) {

					byte[] buff = str.getBytes();
					// For example, "abc" is written as the length 3 in four bytes, followed by its
					// three bytes.
					writeOut.writeInt(buff.length);
					writeOut.write(buff);
					byte[] buffer = out.toByteArray();

					// Stored the byte packed data into the TransferData.
					super.javaToNative(buffer, transferData);
				}
			}
		} catch (IOException e) {
			// IO errors are only logged at debug level, and nothing is stored in the transfer
			// data.
			log.debug("Error", e);
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {

		if (!isSupportedType(transferData)) {
			return null;
		}

		byte[] buffer = (byte[]) super.nativeToJava(transferData);
		if (buffer == null) {
			return null;
		}

		String result = null;
		try {
			try (InputStream in = new ByteArrayInputStream(buffer)) {
				try (DataInputStream readIn = new DataInputStream(in)) {

					// Fewer than four bytes means there is no length prefix, so the result stays
					// null.
					if (readIn.available() >= 4) {
						int size = readIn.readInt();
						byte[] data = new byte[size];
						readIn.read(data);
						result = new String(data);
					}
				}
			}
		} catch (IOException e) {
			log.debug("Error", e);
			return null;
		}

		return result;
	}
}

/*
 * Wraps one SWT clipboard, created on the default display when the class loads. It can place plain
 * text alone, or plain text together with a custom-format string, and it can check which formats
 * are present and read either one back. The custom format goes through CustomTextTransfer, so code
 * that writes and code that reads must both use that transfer.
 */
package garleno.common.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public final class ClipboardService {

	private static final ClipboardService instance = new ClipboardService();

	private final Clipboard cb;

	public static ClipboardService getInstance() {
		return instance;
	}

	private ClipboardService() {
		cb = new Clipboard(DisplayUtils.getDisplay());
	}

	/**
	 * Null text is ignored and leaves the clipboard unchanged.
	 */
	public void setContent(String text) {
		if (text != null) {
			Transfer transfer = TextTransfer.getInstance();
			Object[] data = new Object[] { text };
			Transfer[] transfers = new Transfer[] { transfer };
			cb.setContents(data, transfers);
		}
	}

	/**
	 * Both strings go onto the clipboard in a single call, so a paste target can pick either
	 * format; if either string is null, nothing is written.
	 */
	public void setContent(String text, String custom) {
		if (text != null && custom != null) {
			Transfer textTransfer = TextTransfer.getInstance();
			Transfer customTransfer = CustomTextTransfer.getInstance();
			Object[] data = new Object[] { text, custom };
			Transfer[] transfers = new Transfer[] { textTransfer, customTransfer };
			cb.setContents(data, transfers);
		}
	}

	/**
	 * Returns true as soon as any type on the clipboard is supported by the transfer; a null
	 * transfer gives false.
	 */
	public boolean hasContent(Transfer transfer) {
		if (transfer == null) {
			return false;
		}

		TransferData[] available = cb.getAvailableTypes();
		for (int i = 0; i < available.length; i++) {
			if (transfer.isSupportedType(available[i])) {
				return true;
			}
		}

		return false;
	}

	public boolean hasTextContent() {
		return hasContent(TextTransfer.getInstance());
	}

	public boolean hasCustomContent() {
		return hasContent(CustomTextTransfer.getInstance());
	}

	/**
	 * SWT returns null when the clipboard holds no data of this type, so the result may be null.
	 */
	public String getTextContent() {
		return (String) cb.getContents(TextTransfer.getInstance());
	}

	public String getCustomContent() {
		return (String) cb.getContents(CustomTextTransfer.getInstance());
	}
}

/*
 * Removes a signature from the end of a log text. The code finds the last line that has any
 * non-whitespace character. If that line contains an app-name markdown link or bbcode url tag, the
 * text is cut at that line's start, so the line and everything after it are dropped. Otherwise the
 * text, or a null or empty input, is returned unchanged.
 */
package garleno.common.fieldnotes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beltelin.utils.StringUtils;

public final class FieldNoteSignatureUtils {
	
	/**
	 * With MULTILINE, ^ and $ match at each line boundary, so each find yields one line, empty
	 * lines included.
	 */
	private static final Pattern LINE = Pattern.compile("^.*$", Pattern.MULTILINE);
	
	private static final Pattern NON_EMPTY = Pattern.compile("\\S");
	
	private static final List<Pattern> SIGNATURES = new ArrayList<Pattern>();
	
	static {
		SIGNATURES.add(Pattern.compile("\\[.*GarleNo Lite.*\\]\\(.+\\)"));
		SIGNATURES.add(Pattern.compile("\\[url=.*\\].*GarleNo Lite.*\\[/url\\]"));
	}
	
	public static String stripSignature(String logText) {
		if (StringUtils.notEmpty(logText)) {
			List<MatchResult> lines = new ArrayList<MatchResult>(100);
			Matcher lineMatcher = LINE.matcher(logText);
			while (lineMatcher.find()) {
				lines.add(lineMatcher.toMatchResult());
			}
			MatchResult line = null;
			Matcher matcher = NON_EMPTY.matcher(logText);
			// The scan walks backwards from the last line. If every line is blank, line is left at
			// the first line rather than null, and the signature test still runs on it.
			for (int i = lines.size() - 1; i >= 0; i--) {
				line = lines.get(i);
				matcher.region(line.start(), line.end());
				if (matcher.find()) {
					// non empty line exists
					break;
				}
			}
			if (line != null) {
				for (Pattern pattern : SIGNATURES) {
					matcher = pattern.matcher(logText);
					// The region limits the match to the chosen line. For example, "Great
					// cache\n[Logged using GarleNo Lite](x)\n\n" has its second line as the last
					// non-blank line and becomes "Great cache\n".
					matcher.region(line.start(), line.end());
					if (matcher.find()) {
						// strip signature
						logText = logText.substring(0, line.start());
						break;
					}
				}
			}
		}
		return logText;
	}
}

package com.tormevex.etool.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The form in which the book server carries chapter translations: HTML whose non-ASCII
 * characters are written as decimal character references ("中" as "&#20013;"). The readers load
 * the text straight into a web view, which shows the references as the characters, so the
 * encoded form is what they display and what the file cache keeps. decode gives the plain text
 * back; encode(decode(x)) brings any mix of raw characters and references to that one form.
 */
public class TextCodec {
	/**
	 * Hex references match only with a lowercase x, so "&#X41;" is left as it is.
	 */
	private static final Pattern REFERENCE = Pattern.compile("&#(x[0-9a-fA-F]+|[0-9]+);");

	/** Writes every character above ASCII as a decimal character reference. */
	public static String encode(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			// Works on code points, not chars, so a character outside the BMP becomes one
			// reference: U+1F600 gives "&#128512;".
			int c = text.codePointAt(i);
			if (c > 127)
				out.append("&#").append(c).append(';');
			else
				out.append((char) c);
			i += Character.charCount(c);
		}
		return out.toString();
	}

	/** Turns the character references above ASCII (decimal or hex) back into the characters. */
	public static String decode(String text) {
		Matcher m = REFERENCE.matcher(text);
		StringBuffer out = new StringBuffer(text.length());
		while (m.find()) {
			String num = m.group(1);
			int c = num.startsWith("x") ? Integer.parseInt(num.substring(1), 16) : Integer.parseInt(num);
			// References at or below 127, such as "&#38;", stay as they are, so decoding does not
			// turn escaped markup into markup. Invalid code points stay as well.
			String replacement = c > 127 && Character.isValidCodePoint(c) ? new String(Character.toChars(c)) : m.group();
			// Quoting keeps any "$" or "\" in the replacement literal.
			m.appendReplacement(out, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(out);
		return out.toString();
	}
}

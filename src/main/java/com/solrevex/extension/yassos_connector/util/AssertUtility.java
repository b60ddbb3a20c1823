package com.solrevex.extension.yassos_connector.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Argument checks that throw an {@link IllegalArgumentException} with the given message.
 */
public final class AssertUtility {

	private AssertUtility() {
		// Prevent instantiation
	}

	/**
	 * @throws IllegalArgumentException
	 * 		if the object is {@code null}
	 */
	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * @throws IllegalArgumentException
	 * 		if the text is {@code null} or blank
	 */
	public static void hasText(String text, String message) {
		if (StringUtils.isBlank(text)) {
			throw new IllegalArgumentException(message);
		}
	}
}

/*
 * Checked exception for missing, unreadable or invalid files and failed replacement, optionally
 * carrying a message and an underlying cause.
 */
package com.ibm.jarutil;

public class JarReplacerException extends Exception {
	private static final long serialVersionUID = -7369362576563226430L;

	public JarReplacerException() {
	}

	public JarReplacerException(String message) {
		super(message);
	}

	public JarReplacerException(Throwable cause) {
		super(cause);
	}

	public JarReplacerException(String message, Throwable cause) {
		super(message, cause);
	}
}

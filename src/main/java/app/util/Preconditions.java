/*
 * Throws NullPointerException with the given message for null, else returns the reference.
 */
package app.util;

public final class Preconditions {

	public static <T> T checkNotNull(T reference, String errMessage) {
		if (reference == null) {
			throw new NullPointerException(errMessage);
		}
		return reference;
	}
}

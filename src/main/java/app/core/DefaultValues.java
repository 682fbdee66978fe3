/*
 * Holds one int constant, set to zero in the static initializer; the private constructor prevents
 * instances.
 */
package app.core;

public final class DefaultValues {
	public static final int DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = 0;
		DefaultValues.class.getClassLoader();
	}

	private DefaultValues() {
	}
}

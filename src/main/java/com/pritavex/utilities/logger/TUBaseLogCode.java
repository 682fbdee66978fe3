package com.pritavex.utilities.logger;

/**
 * Ranges are contiguous and inclusive, covering 100 to 999. A code outside them matches no level.
 */
public enum TUBaseLogCode {
	// Log level codes:
	/**
	 * Log Codes 100-199 to be used to identify Error logs
	 */
	ERROR(100, 199),
	/**
	 * Log Codes 200-299 to be used to identify Warning logs
	 */
	WARNING(200, 299),
	/**
	 * Log Codes 300-399 to be used to identify Information logs
	 */
	INFO(300, 399),
	/**
	 * Log Codes 400-999 to be used to identify Debug logs
	 */
	DEBUG(400, 999);

	private TUBaseLogCode(int low, int high) {
		this.low = low;
		this.high = high;
	}

	public final int low;
	public final int high;

	/**
	 * Inclusive on both ends: 100 and 199 are errors, 200 is not.
	 */
	public static boolean isError(int code) {
		boolean result = (ERROR.low <= code) && (code <= ERROR.high);
		return result;
	}

	public static boolean isWarning(int code) {
		boolean result = (WARNING.low <= code) && (code <= WARNING.high);
		return result;
	}

	public static boolean isInfo(int code) {
		boolean result = (INFO.low <= code) && (code <= INFO.high);
		return result;
	}
}

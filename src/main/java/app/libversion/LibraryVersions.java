package app.libversion;

/**
 * Reads a version whose class may be missing at runtime.
 */
public abstract class LibraryVersions {

	/**
	 * @return the version as a string, or null if its class cannot be loaded
	 */
	public static String getVersionString() {
		String result = null;

		// Missing classes at runtime yield null instead of an error.
		try {
			result = kotlin.KotlinVersion.CURRENT.toString();
		} catch (NoClassDefFoundError ignore) {
		}

		return result;
	}

}

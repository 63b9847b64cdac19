/**
 * Operating system checks, from the os.name property.
 */
public class OSValidator {

	/**
	 * Lower-cased once when the class loads, so a name such as "Windows 10" still matches.
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}
}

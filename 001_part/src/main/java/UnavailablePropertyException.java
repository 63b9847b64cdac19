/**
 * Thrown when a property is not present in the properties file.
 */
public class UnavailablePropertyException extends Exception {

	/**
	 * This is a checked exception, so callers that read properties must catch or declare it.
	 */
	public UnavailablePropertyException(String message) {
		super(message);
	}
}

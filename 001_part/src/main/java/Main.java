import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class Main {
	
	private static final String CONFIG_FILE_PATH = "prop/config-properties";
	
	/**
	* Initial MeCoSim shell. It reads parameters, configures JVM parameters and finally executes MeCoSim
	*/
	public static void main(String[] args) {
		Process process = null;
		BufferedReader stdOutChildProccess = null, stdErrChildProccess = null;
		String lineOut = null, lineErr = null; // Variables which manage shell interaction with console
		String maxMemory = null, appParams = null; // MeCoSim and JVM parameters 
		String encoding = null;
		String language = null;
		String os = null;
		
		// Operative system detection
		System.out.println("Reading operative system data...");
		try {
			os = System.getProperty("os.name").toLowerCase();
		} catch (Exception e) {
			os = null;
		}
		// os is null when the property could not be read; then, as for Linux and other systems, no
		// encoding option is added.
		if (os != null && !os.equals("")){
			if (os.startsWith("linux")){
				encoding = ""; // Only Windows must have the file.encoding=cp850 parameter
			}else if (os.startsWith("windows")){
				// Only Windows gets the cp850 file encoding.
				encoding = "-Dfile.encoding=cp850 ";
			} else {
				encoding = "";
			}
		} else {
			encoding = "";
		}
		language = "-Duser.language=en ";
		
		// Get properties file: contains JVM parameters
		System.out.println("Accessing to properties file...");
		Properties properties = getProperties();
		
		// Get JVM max memory amount parameter
		try {
			maxMemory = getProperty(properties, "java-max-memory");
			// Throws NumberFormatException unless the value is an integer
			Integer.parseInt(maxMemory);
			// Each option fragment ends with a space so plain concatenation keeps tokens apart,
			// e.g. "512" becomes "-Xmx512m ".
			maxMemory = "-Xmx" + maxMemory + "m ";
		} catch (UnavailablePropertyException ex) {
			System.out.println("Parse Params: java-max-memory not found. Taking default value.");
			maxMemory = "-Xmx512m ";
		} catch (NullPointerException ex) {
			System.out.println("Parse Params: java-max-memory is not an integer. Taking default value.");
			maxMemory = "-Xmx512m ";
		} catch (NumberFormatException ex) {
			System.out.println("Parse Params: java-max-memory is not an integer. Taking default value.");
			maxMemory = "-Xmx512m ";
		} catch (Exception ex) {
			System.out.println("Parse Params: java-max-memory unexpected error. Taking default value.");
			maxMemory = "-Xmx512m ";
		}
		
		// Get parameters for running MeCoSim
		try {
			appParams = getProperty(properties, "mecosim-params");
			// A key that is present but empty also falls back to "ce 1".
			if (appParams == null || appParams.equals("")){
				System.out.println("Parse Params: mecosim-params inexistent value. Taking default value.");
				appParams = "ce 1";
			}
		} catch (UnavailablePropertyException ex) {
			System.out.println("Parse Params: mecosim-params not found. Taking default value.");
			appParams = "ce 1";
		} catch (Exception ex) {
			System.out.println("Parse Params: mecosim-params unexpected error. Taking default value.");
			appParams = "ce 1";
		} 
		
		// Get java machine parameters
		String javaMachine = "java";
		try {
			// Only a missing key falls back to "java"; an empty value is used as it stands.
			javaMachine = getProperty(properties, "java-machine");
		} catch (UnavailablePropertyException e) {
			System.out.println("Parse Params: java-machine unexpected error. Taking default value.");
			javaMachine = "java";
		}
		
		// Jar file path
		String mecosimDir = System.getProperty("user.home") + "/MeCoSim";
		String filename = "MeCoSim2.0.jar";
		// The path is quoted so that a home directory containing spaces stays one token on the
		// Windows command line.
		String mecosimFile = "\"" + mecosimDir + "/" + filename +"\" "; 
		
		// Command construction. On Windows the jar is referenced by its quoted full path; elsewhere by its filename in the working directory
		String command = "";
		if (OSValidator.isWindows()){
			command = javaMachine + " -jar " + maxMemory + encoding + language + mecosimFile + appParams;
		} else {
			command = javaMachine + " -jar " + maxMemory + encoding + language + filename + " " + appParams;
		}
		
		// Run MeCoSim
		System.out.println("Launching...");
		try {
			System.out.println(command);
			
			// The child runs in mecosimDir, so the bare jar filename used off Windows resolves
			// against that directory.
			// The command is split on whitespace. Standard error is merged into standard output, so
			// both are echoed as they come and the child never blocks on an unread error pipe.
			process = new ProcessBuilder(command.trim().split("\\s+")).directory(new File(mecosimDir))
					.redirectErrorStream(true).start();
			stdOutChildProccess = new BufferedReader(new InputStreamReader(process.getInputStream()));
            lineOut = stdOutChildProccess.readLine();
            while (lineOut != null) {
            	System.out.println(lineOut);
            	lineOut = stdOutChildProccess.readLine();
            }
            // Show error messages (they came merged into the output above, so this stream is empty)
            stdErrChildProccess = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            lineErr = stdErrChildProccess.readLine();
            while (lineErr != null) {
            	System.out.println(lineErr);
            	lineErr = stdErrChildProccess.readLine();
            }
			
		} catch (IOException e) {
			System.err.println("Launching error.");
			e.printStackTrace();
		}		
	}

	/**
	 * Accesses to properties file
	 * @return the loaded properties, empty if the file could not be read
	 */
	private static Properties getProperties() {
		Properties properties = new Properties();
		InputStreamReader in = null;

		try {
			try {
				in = new InputStreamReader(new FileInputStream(CONFIG_FILE_PATH));
			} catch (FileNotFoundException e) {
				System.out.println("Properties file not found...");
			}
			try {
				// When the file was not found, in is still null; load then throws
				// NullPointerException, which is caught so that the method returns an empty
				// Properties and every setting falls back to its default.
				properties.load(in);
			} catch (IOException e) {
				System.out.println("Problem loading file properties...");
			} catch (NullPointerException e) {
				System.out.println("Problem loading file properties...");
			}
		} finally {
			// The reader is closed whether or not loading succeeded, and close errors are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {}
			}
		}
		return properties;
	}

	/**
	 * Checks and returns properties
	 * @throws UnavailablePropertyException if the property is not present
	 */
	private static String getProperty(Properties properties, String name) throws UnavailablePropertyException {
		// Properties.get returns null for an absent key, which is turned into
		// UnavailablePropertyException so callers can pick their default.
		String value = (String) properties.get(name);

		if (value == null)
			throw new UnavailablePropertyException(value);

		return value;
	}

}

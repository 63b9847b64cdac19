/*
 * Tests the launcher end to end by running its Main class in a separate JVM whose home and working
 * folder are a fresh temporary folder. Each test writes the settings file, starts the child and
 * checks its merged output for the command line the launcher echoed, what the copied simulator jar
 * printed, or the launcher's error text.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String JAVA = System.getProperty("java.home") + "/bin/java";

	/**
	 * Runs the launcher in a child JVM whose working folder and user.home are a new temporary
	 * folder holding the simulator stand-in as MeCoSim/MeCoSim2.0.jar and, unless null, the
	 * given settings as prop/config-properties; returns all it printed.
	 */
	private String launch(String settings) throws Exception {
		File home = tmp.newFolder();
		new File(home, "MeCoSim").mkdir();
		// The jar copied here is named by the stubs.jar system property, which the build has to
		// set; without it new File(null) throws a NullPointerException.
		Files.copy(new File(System.getProperty("stubs.jar")).toPath(), new File(home, "MeCoSim/MeCoSim2.0.jar").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		if (settings != null) {
			new File(home, "prop").mkdir();
			Files.write(new File(home, "prop/config-properties").toPath(), settings.getBytes(StandardCharsets.ISO_8859_1));
		}
		String classes = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		Process process = new ProcessBuilder(JAVA, "-Duser.home=" + home, "-cp", classes, "Main")
				.directory(home).redirectErrorStream(true).start();
		// Reading to the end of the stream before waitFor keeps the child from blocking on a full
		// pipe, and redirectErrorStream means this one read drains stderr too.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}

	@Test
	public void startsTheSimulatorWithTheConfiguredOptionsAndEchoesIt() throws Exception {
		String output = launch("java-max-memory=300\nmecosim-params=ce 2\njava-machine=" + JAVA + "\n");
		assertTrue(output, output.contains(JAVA + " -jar -Xmx300m -Duser.language=en MeCoSim2.0.jar ce 2"));
		assertTrue(output, output.contains("Simulator stand-in started with arguments: [ce, 2]"));
		assertTrue(output, output.contains("user.language=en"));
	}

	@Test
	public void fallsBackWhenSettingsAreMissingOrWrong() throws Exception {
		String output = launch(null);
		// With no settings file the expected defaults are plain java, 512 MB and the arguments ce
		// 1.
		assertTrue(output, output.contains("java -jar -Xmx512m -Duser.language=en MeCoSim2.0.jar ce 1"));
		assertTrue(output, output.contains("Simulator stand-in started with arguments: [ce, 1]"));

		output = launch("java-max-memory=lots\njava-machine=" + JAVA + "\n");
		assertTrue(output, output.contains(" -jar -Xmx512m "));

		output = launch("java-machine=\n");
		assertTrue(output, output.contains("Launching error."));
	}

	@Test(timeout = 20000)
	public void echoesAChildThatFillsItsErrorStreamBeforeItsOutput() throws Exception {
		File script = tmp.newFile("noisy.sh");
		Files.write(script.toPath(), "seq 30000 >&2\necho finished\n".getBytes(StandardCharsets.ISO_8859_1));
		// java-machine is a shell plus a script that writes 30000 lines to stderr before one line
		// to stdout, so the timeout catches a launcher that hangs while reading only one stream.
		String output = launch("java-machine=sh " + script + "\n");
		assertTrue(output.contains("\n30000\n") && output.contains("finished"));
	}
}

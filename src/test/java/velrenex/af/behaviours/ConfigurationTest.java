/*
 * Each test gets a temporary folder for its files. The first test starts a ConfigManager on its
 * own file, registers a TaskEvaluator2 file, and polls until an edit of that file shows up as a
 * new parameter value. The second redirects System.out to check that Log.cfg can silence one
 * class. The third commits a TaskEvaluator2's current values to a property file. The fourth checks
 * DensityMap's levels for boxes of 10x10 cells, where the last box is narrower.
 */
package velrenex.af.behaviours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velrenex.af.Log;
import velrenex.map.DensityMap;
import velrenex.map.Observation;
import velrenex.zenvilix.TaskEvaluator2;

/** Live configuration files, and the public calls around them. */
public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Overwrites the file on each call with the same name.
	 */
	File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void changingARegisteredFileChangesTheParameterAfterTheNextSweep() throws Exception {
		File own = write("ConfigManager.cfg", "delay=100\n");
		new ConfigManager(own.getAbsolutePath());
		File file = write("TaskEvaluator.cfg", "columnsExplore=4\n");
		TaskEvaluator2 evaluator = new TaskEvaluator2(file.getAbsolutePath());
		assertEquals("4", evaluator.getParameterValue("columnsExplore"));
		// a delay that is no integer keeps the last one, and the files are still watched
		write("ConfigManager.cfg", "delay=soon\n");
		// The modification time is moved 5 s ahead, so it differs from any time already read.
		own.setLastModified(System.currentTimeMillis() + 5000);
		// The pause gives the manager time to read its bad delay before the evaluator's file
		// changes.
		Thread.sleep(500);

		write("TaskEvaluator.cfg", "columnsExplore=8\n");
		file.setLastModified(System.currentTimeMillis() + 5000);
		// Polls at most 50 times at 100 ms, about 5 s.
		for (int i = 0; i < 50 && evaluator.getParameterValue("columnsExplore").equals("4"); i++)
			Thread.sleep(100);
		assertEquals("8", evaluator.getParameterValue("columnsExplore"));
	}

	@Test
	public void logCfgTurnsAClassesMessagesOff() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An autoflushing stream catches whatever Log prints during the try.
		System.setOut(new PrintStream(out, true));
		try {
			Log.init(write("Log.cfg", "default = on\nvelrenex.map.DensityMap = off\n").getAbsolutePath());
			new DensityMap(10, 10, 20, 20).addCow(new Observation(3, 3, "cow", 1));
			Log.info("a message of the test");
		} finally {
			System.setOut(stdout);
			// Restoring stdout and the default Log.cfg in finally keeps later tests' logging as
			// before, even on failure.
			Log.init("Log.cfg");
		}
		assertTrue(out.toString().contains("a message of the test"));
		// Nothing from DensityMap, checked by the word Density, reached the output.
		assertFalse(out.toString().contains("Density"));
		// the threads that re-read Log.cfg do not keep the program running
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("AgentcontestLogRefreshTimer"))
				assertTrue(thread.isDaemon());
	}

	@Test
	public void commitToPropertyFileWritesTheCurrentValues() throws Exception {
		// With no file only defaults apply, so columnsExplore is written as its default 4.
		TaskEvaluator2 evaluator = new TaskEvaluator2(null);
		evaluator.setParameter("rowsExplore", "7");
		File file = new File(folder.getRoot(), "committed.cfg");
		evaluator.commitToPropertyFile(file.getAbsolutePath());
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		assertEquals("7", properties.getProperty("rowsExplore"));
		assertEquals("4", properties.getProperty("columnsExplore"));
	}

	@Test
	public void densityLevelsPerBoxCountTheLastBoxesSmallerArea() {
		// 35x35 in boxes of 10: the last column of boxes is 5 cells wide
		DensityMap density = new DensityMap(10, 10, 35, 35);
		// 25 cows in box (0,0) over 100 cells, 0.25 a cell; the 10 cows at x=32 fall in box (3,0)
		// over 50 cells, 0.2 a cell.
		for (int i = 0; i < 25; i++)
			density.addCow(new Observation(3, 3, "cow", i));
		for (int i = 0; i < 10; i++)
			density.addCow(new Observation(32, 3, "cow", i));
		assertEquals(DensityMap.LOW, density.getDensityLevel(0, 0));
		assertEquals(DensityMap.LOW, density.getDensityLevel(3, 0));
		assertEquals(DensityMap.NONE, density.getDensityLevel(1, 1));
		// cows at the map's upper edge count in the last box: 20 cows on its 50 cells
		for (int i = 0; i < 10; i++)
			density.addCow(new Observation(40, 3, "cow", i));
		assertEquals(DensityMap.MID, density.getDensityLevel(3, 0));
	}
}

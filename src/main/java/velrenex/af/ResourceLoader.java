package velrenex.af;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Resource loading - loads a resource, given a filename. Looks for the file in
 * the classpath as well as on disk and loads it.
 */
public class ResourceLoader {
	// the most probable locations, except on disk, but in directories
	private static final String[] classpathLocations = new String[] { "/", "", "/resources/" };

	public static File findOnClasspath(String fileName) {
		// Check if a file has been provided
		if (isEmptyFileName(fileName)) {
			return null;
		}

		Class searchClass = ResourceLoader.class;

		// Stack frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the direct
		// caller. When reached through find(), that caller is ResourceLoader itself.
		try {
			// search relative to the calling class
			searchClass = Class.forName(Thread.currentThread().getStackTrace()[2].getClassName());
		} catch (Exception e) {
		} // In case of exception default to own class

		// remove leading slash, if any
		fileName = removeLeadingSlash(fileName);

		// check all possible locations
		for (String location : classpathLocations) {
			URL url = searchClass.getResource(location + fileName);
			if (url != null) {
				try {
					// Only resources that exist as plain files are returned. A URL that cannot be
					// turned into a file throws, and that location is skipped.
					File file = new File(url.toURI());
					if (file != null && file.exists()) {
						return file;
					}
				} catch (Exception e) {
				}

			}
		}
		return null;
	}

	// the most probable locations, except classpath, which is obvious anyway
	private static final String[] diskLocations = new String[] { "", "conf/", "/" };

	public static File findOnDisk(String fileName) {
		// Check if a file has been provided
		if (isEmptyFileName(fileName)) {
			return null;
		}

		// remove leading slash, if any
		fileName = removeLeadingSlash(fileName);

		// check all possible locations
		File file = null;
		// The leading slash was already removed, so "a.cfg" is tried as "a.cfg" in the working
		// directory, then "conf/a.cfg", then "/a.cfg".
		for (String location : diskLocations) {
			try {
				file = new File(location + fileName);
				if (file != null && file.exists()) {
					return file;
				}
			} catch (Exception e) {

			}

		}
		return null;
	}

	/**
	 * A file on disk takes precedence over one with the same name on the classpath.
	 */
	public static File find(String fileName) {
		// at first look on the disk
		File file = findOnDisk(fileName);
		if (file == null) {
			// and then look on the classpath
			file = findOnClasspath(fileName);
		}
		return file;
	}

	/**
	 * Returns null when the file is missing, unreadable or fails to open. The caller owns the
	 * stream and must close it.
	 */
	static public InputStream load(String fileName) {

		// first find file
		File file = find(fileName);

		// file doesn't exist?
		if (file == null || !file.exists() || !file.canRead()) {
			return null;
		}

		// now load
		InputStream stream = null;
		try {
			stream = new FileInputStream(file);

			// loaded correctly?
			if (stream == null) {
				return null;
			}
			// success
			return stream;
		} catch (Exception exception) {
			return null;
		}
	}

	private static boolean isEmptyFileName(String fileName) {
		if (fileName == null || fileName.equals("")) {
			return true;
		}
		return false;
	}

	private static String removeLeadingSlash(String fileName) {
		if (fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		return fileName;
	}

}

package unnamed;

import android.os.Environment;

/**
 * Where the app keeps its own files: the photo keys are saved under rootPath.
 */
public class Storage {
	/**
	 * Read once, when the class first loads. A later change of external storage is not seen here.
	 */
	public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}

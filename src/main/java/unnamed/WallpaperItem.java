package unnamed;

/**
 * One picture in a grid or pager: a file name under assets/wallpaper, or a picture's URI.
 */
public class WallpaperItem {
	/**
	 * Null until setPath is called. The adapters then join "null" into the URI.
	 */
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

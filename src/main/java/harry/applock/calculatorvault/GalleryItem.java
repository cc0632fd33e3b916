package harry.applock.calculatorvault;

/**
 * One vault entry: its file path, display name and a type compared against AppConfig's type
 * constants.
 */
public class GalleryItem {
	public String path;
	public boolean isFile;
	public String name;
	public boolean isMedia;
	public int type;

	public GalleryItem(String path, boolean isFile, String name, boolean isMedia, int type) {
		this.path = path;
		this.isFile = isFile;
		this.name = name;
		this.isMedia = isMedia;
		this.type = type;
	}
}

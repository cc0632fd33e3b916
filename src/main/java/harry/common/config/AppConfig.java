/*
 * Shared static state for the app: type codes compared with GalleryItem.type, and folder paths
 * such as currentPath that the browser changes as it moves.
 */
package harry.common.config;

public class AppConfig {
	public static final int typeFolder = 1;
	public static final int typeImage = 2;
	public static final int typeVideo = 3;
	public static final int typeText = 4;

	public static String lockerDir;
	public static String activeDir;
	public static String externalDir;
	public static String currentPath;
	public static String exportPath;
	public static String lockerPath;
	public static int currentType;
}

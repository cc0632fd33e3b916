/*
 * Creates a new, empty raw ArrayList for the lock-pattern helpers.
 */
package harry.applock.lockpattern;

import java.util.ArrayList;

public class ListHelper {
	public static ArrayList newList() {
		return new ArrayList();
	}
}

package lock.util;

// SKELETON: to be written
public class RandomUtils {
	public static int randomInt(int n) {
		return 0;
	}

	public static int[] randomOrder(int n) {
		return new int[0];
	}

	public static int[] randomRange(int from, int to) {
		return new int[0];
	}
}

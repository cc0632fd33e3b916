/*
 * Random integers and shuffled ranges drawn from one shared Random.
 */
package lock.util;

import java.util.Random;

public class RandomUtils {
	static final Random random = new Random();

	public static int randomInt(int n) {
		return random.nextInt(n);
	}

	public static int[] randomOrder(int n) {
		return randomRange(0, n);
	}

	public static int[] randomRange(int from, int to) {
		// randomRange(3, 6) returns the values 3, 4 and 5 in random order. When to <= from, the
		// length is clamped to 0, so the result is an empty array.
		int[] values = new int[Math.max(0, to - from)];
		// inside-out shuffle: each value goes to a random place, the one there moves to the end
		for (int i = 0; i < values.length; i++) {
			int j = random.nextInt(i + 1);
			values[i] = values[j];
			values[j] = from + i;
		}
		return values;
	}
}

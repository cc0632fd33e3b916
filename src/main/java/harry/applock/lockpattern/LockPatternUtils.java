/*
 * Converts lock patterns on a 3x3 grid to and from strings, hashes them and generates random
 * patterns. A cell's index is row*3+column (0 to 8). encodePattern stores one byte per index,
 * patternFromString reverses this, and hashPattern hashes the encoded string.
 */
package harry.applock.lockpattern;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lock.util.RandomUtils;

public class LockPatternUtils {
	private static final String TAG = LockPatternUtils.class.getName();

	private LockPatternUtils() {
	}

	/**
	 * A null pattern gives an empty string. Otherwise each cell becomes one byte, so cells (0,0),
	 * (1,1), (2,2) give the bytes 0, 4, 8, which are then read as a UTF-8 string.
	 */
	public static String encodePattern(List pattern) {
		if (pattern != null) {
			int size = pattern.size();
			byte[] bytes = new byte[size];

			for (int i = 0; i < size; ++i) {
				LockPatternView.Cell cell = (LockPatternView.Cell) pattern.get(i);
				bytes[i] = (byte) (cell.column + cell.row * 3);
			}

			String result = "";

			try {
				result = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

			return result;
		} else {
			return "";
		}
	}

	/**
	 * Accepts only sizes 1 to 9 and throws IndexOutOfBoundsException otherwise. It starts from a
	 * random cell, then finds each next cell by searching square rings of growing radius around
	 * the last one. The four sides of a ring are tried in random order, and the first unused cell
	 * on a side is taken.
	 */
	public static ArrayList randomPattern(int size) {
		if (size > 0 && size <= 9) {
			List targetList = ListHelper.newList();
			int lastValue = RandomUtils.randomInt(9);
			targetList.add(lastValue);

			while (targetList.size() < size) {
				int lastRow = lastValue / 3;
				int lastCol = lastValue % 3;
				// The largest ring to search is measured against 3. For example, cell 4 (row 1,
				// col 1) gives max(max(1,2), max(1,2)) = 2.
				int radius = Math.max(Math.max(lastRow, 3 - lastRow), Math.max(lastCol, 3 - lastCol));

				// search rings of growing distance around the last cell, sides in random order, for an unused cell
				for (int searchRadius = 1; searchRadius <= radius; ++searchRadius) {
					// Resetting to -1 means a side outside the grid or with no unused cell leaves
					// no candidate, so the next side or a larger ring is tried.
					lastValue = -1;
					int topRow = lastRow - searchRadius;
					int topCol = lastCol - searchRadius;
					int bottomRow = lastRow + searchRadius;
					int bottomCol = lastCol + searchRadius;
					int[] directions = RandomUtils.randomOrder(4);

					for (int direction : directions) {
						switch (direction) {
							// Side 0 is the ring's top row (index col + topRow*3). Side 1 is its
							// right column, side 2 its bottom row and side 3 its left column. Each
							// side is skipped when that row or column lies outside the grid.
							case 0:
								if (topRow >= 0) {
									int[] range = RandomUtils.randomRange(Math.max(0, topCol), Math.min(3, bottomCol + 1));
									int candidate = -1;

									for (int col : range) {
										int top = col + topRow * 3;
										if (!targetList.contains(top)) {
											candidate = top;
											break;
										}
									}

									lastValue = candidate;
								}
								break;
							case 1:
								if (bottomCol < 3) {
									int[] range = RandomUtils.randomRange(Math.max(0, topRow + 1), Math.min(3, bottomRow + 1));
									int candidate = -1;

									for (int row : range) {
										int right = row * 3 + bottomCol;
										if (!targetList.contains(right)) {
											candidate = right;
											break;
										}
									}

									lastValue = candidate;
								}
								break;
							case 2:
								if (bottomRow < 3) {
									int[] range = RandomUtils.randomRange(Math.max(0, topCol), Math.min(3, bottomCol));
									int candidate = -1;

									for (int col : range) {
										int bottom = col + bottomRow * 3;
										if (!targetList.contains(bottom)) {
											candidate = bottom;
											break;
										}
									}

									lastValue = candidate;
								}
								break;
							case 3:
								if (topCol >= 0) {
									int[] range = RandomUtils.randomRange(Math.max(0, topRow + 1), Math.min(3, bottomRow));
									int candidate = -1;

									for (int row : range) {
										int left = row * 3 + topCol;
										if (!targetList.contains(left)) {
											candidate = left;
											break;
										}
									}

									lastValue = candidate;
								}
						}

						if (lastValue >= 0) {
							break;
						}
					}

					if (lastValue >= 0) {
						break;
					}
				}

				targetList.add(lastValue);
			}

			ArrayList cells = ListHelper.newList();
			Iterator iterator = targetList.iterator();

			while (iterator.hasNext()) {
				Integer i = (Integer) iterator.next();
				cells.add(LockPatternView.Cell.fromIndex(i.intValue()));
			}

			return cells;
		} else {
			throw new IndexOutOfBoundsException("`size` must be in range [1, `LockPatternView.MATRIX_SIZE`]");
		}
	}

	/**
	 * Reverses encodePattern by mapping each UTF-8 byte b to the cell at row b/3 and column b%3;
	 * for example, byte 5 gives row 1, column 2.
	 */
	public static List patternFromString(String string) {
		List pattern = ListHelper.newList();

		try {
			byte[] bytes = string.getBytes("UTF-8");

			for (byte b : bytes) {
				pattern.add(LockPatternView.Cell.of(b / 3, b % 3));
			}

			return pattern;
		} catch (UnsupportedEncodingException e) {
			return pattern;
		}
	}

	/**
	 * SHA-1 digest of the encoded pattern's UTF-8 bytes, returned as lowercase hex. If either
	 * exception is thrown, the result is the empty string.
	 */
	public static String hashPattern(List pattern) {
		String value = "";

		try {
			MessageDigest encoder = MessageDigest.getInstance("SHA-1");
			encoder.update(encodePattern(pattern).getBytes("UTF-8"));

			byte[] hash = encoder.digest();
			// Signum 1 makes the digest a positive number. The zero padding below restores leading
			// zero bytes, so the output is always two hex digits per byte.
			BigInteger hashNumber = new BigInteger(1, hash);
			// A 20-byte SHA-1 digest gives the format "%040x", which is 40 hex characters.
			value = String.format((Locale) null, "%0" + hash.length * 2 + "x", hashNumber).toLowerCase();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
		}

		return value;
	}
}

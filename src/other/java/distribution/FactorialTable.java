/*
 * Builds, once at class load, the running totals of ln2^i / i! for i = 1, 2, … until a total
 * reaches 1. The totals go into a growable array and are then copied into an exactly sized
 * CUMULATIVE_SUMS. More than 20 terms raises LocalizedArithmeticException.
 */
package distribution;

import exception.IntegerRangeException;
import exception.LocalizedArithmeticException;
import localization.MessagePattern;
import statistics.AbstractDistribution;
import util.ArrayUtils;
import util.Factorials;
import util.GrowableDoubleArray;

/**
 * Computes the cumulative sums of ln(2)^i / i! for i = 1, 2, ... until they
 * reach 1.
 */
public final class FactorialTable extends AbstractDistribution {

	/** Entry k holds the sum of ln(2)^i / i! for i = 1 through k + 1; the last one is at least 1. */
	public static final double[] CUMULATIVE_SUMS;

	static {

		final double ln2 = ArrayUtils.log(2.0, null);
		final GrowableDoubleArray tableHolder = new GrowableDoubleArray();
		tableHolder.growthFactor = 2.5;
		tableHolder.values = new double[20];
		tableHolder.size = 0;

		int i = 1;
		double val = 0.0;
		// The series ln2^i / i! from i = 1 sums to e^ln2 − 1 = 1, so the totals climb toward 1
		// from below.
		while (val < 1.0) {
			final double t = ArrayUtils.pow(ln2, i);
			final long[] factorials = Factorials.FACTORIALS;
			if (i < 0) {
				throw new IntegerRangeException(
						MessagePattern.FACTORIAL_NEGATIVE_PARAMETER,
						Integer.valueOf(i));
			}
			// Once more than 20 terms would be needed, the loop stops with an exception instead of
			// reading factorials[i].
			if (i > 20) {
				throw new LocalizedArithmeticException();
			}
			val += t / factorials[i];
			synchronized (tableHolder) {
				if (tableHolder.values.length <= tableHolder.size) {
					synchronized (tableHolder) {
						// new length is the ceiling of twice the old length
						double newLength = tableHolder.values.length * 2.0;
						if (!Double.isNaN(newLength)) {
							final double floor = ArrayUtils.floor(newLength);
							if (floor == newLength) {
								newLength = floor;
							} else {
								final double above = floor + 1.0;
								if (above == 0.0) {
									newLength *= above;
								} else {
									newLength = above;
								}
							}
						}
						final double[] grown = new double[(int) newLength];
						final double[] old = tableHolder.values;
						System.arraycopy(old, 0, grown, 0, old.length);
						tableHolder.values = grown;
					}
				}
				// The total is stored before i advances, so entry k holds the sum through term k +
				// 1.
				tableHolder.values[tableHolder.size++] = val;
				i++;
			}
		}

		synchronized (tableHolder) {
			final int size = tableHolder.size;
			// This trims the spare capacity, so the table's length is the number of terms used.
			final double[] table = new double[size];
			System.arraycopy(tableHolder.values, 0, table, 0, size);
			CUMULATIVE_SUMS = table;
		}
	}

}

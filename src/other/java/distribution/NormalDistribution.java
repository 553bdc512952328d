package distribution;

import exception.IntegerRangeException;
import localization.MessagePattern;
import random.Generator;
import statistics.AbstractDistribution;
import util.ArrayUtils;

/**
 * Normal distribution.
 */
public final class NormalDistribution extends AbstractDistribution
{

	/** &radic;2. */
	public static final double	SQRT2;

	static
	{
		// reading the table loads ArrayUtils first
		final double[][] table = ArrayUtils.TABLE;
		SQRT2 = Math.sqrt(2.0);
	}

	/** log(sd) + log(2&pi;) / 2. */
	public final double		normalizer;

	/**
	 * Create a normal distribution with given mean and standard deviation.
	 */
	public NormalDistribution(final double mean, final double sd)
	{
		// createGenerator runs before the other constructor, and its result fills the unused first
		// argument.
		this(createGenerator(), mean, sd);
	}

	/**
	 * Create a normal distribution with given mean and standard deviation.
	 * The standard deviation must be positive; the first argument is not
	 * used.
	 */
	public NormalDistribution(final int rng, final double mean,
			final double sd)
	{
		// Zero is rejected as well as negative values. The Number constructor reports 0 as the
		// bound.
		if (sd <= 0)
		{
			throw new IntegerRangeException(
					MessagePattern.STANDARD_DEVIATION, sd);

		}

		// For sd = 1 the first term is 0, leaving only half the log of 2π.
		normalizer = ArrayUtils.log(sd, null)
				+ 0.5
				* ArrayUtils.log(
						2 * Math.PI, null);
	}

	/**
	 * Creates a default generator and returns the value passed on as the
	 * first constructor argument.
	 */
	private static int createGenerator()
	{
		new Generator();
		return 0;
	}

}

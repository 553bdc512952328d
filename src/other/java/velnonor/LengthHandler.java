package velnonor;

import org.apache.batik.parser.DefaultLengthHandler;

/**
 * Length handler that stores the parsed number, without its unit, in the first slot of
 * {@link #result}.
 */
public final class LengthHandler extends DefaultLengthHandler
{
	public final float[] result;

	public LengthHandler(final float[] result) {
		this.result = result;
	}

	@Override
	public void lengthValue(final float v) {
		result[0] = v;
	}
}

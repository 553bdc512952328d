package velnonor;

import org.apache.batik.parser.DefaultLengthHandler;

/**
 * Length handler that ignores all parsed values.
 */
public final class LengthHandler extends DefaultLengthHandler
{
}

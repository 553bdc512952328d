package velnonor;

import logging.Logs;

import java.awt.geom.Rectangle2D;

import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.parser.LengthParser;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * User agent for SVG documents that reads the view box, or the width and
 * height, of the root element.
 */
public final class SvgUserAgent extends UserAgentAdapter
{

	static
	{
		Logs.forClass(SvgUserAgent.class);
	}

	{
		// Runs for every instance before any constructor body.
		addStdFeatures();
	}

	/**
	 * The view box, or else the width and height from the origin, of the last document given to
	 * {@link #applyViewBox} that had either; null until one had.
	 */
	private Rectangle2D viewbox;

	public Rectangle2D getViewbox() {
		return viewbox;
	}

	/**
	 * Always throws a {@link NullPointerException}.
	 */
	public static void fail() {
		// Throwing null raises a NullPointerException.
		throw null;
	}

	public static float parseLength(final SVGSVGElement element,
			final String name) {
		final String value = element.getAttributeNS(null, name);
		// An absent or empty attribute counts as 0.
		if (value == null || value.isEmpty()) {
			return 0;
		}
		final float[] resultPtr = { 0 };
		final LengthParser lengthParser = new LengthParser();
		lengthParser.setLengthHandler(new LengthHandler(resultPtr));
		lengthParser.parse(value);
		return resultPtr[0];
	}

	public final void applyViewBox(final SVGDocument document) {
		final SVGSVGElement svgElement = document.getRootElement();
		// A document without a root element is left unchanged.
		if (svgElement == null) {
			return;
		}
		final String viewBox = svgElement.getAttributeNS(null, "viewBox");
		if (viewBox == null || viewBox.isEmpty()) {
			final float width = parseLength(svgElement, "width");
			final float height = parseLength(svgElement, "height");
			// A zero width or height means there is no size to use.
			if (width == 0 || height == 0) {
				return;
			}
			viewbox = new Rectangle2D.Double(0, 0, width, height);
			return;
		}
		final float[] floats = ViewBox.parseViewBoxAttribute(svgElement,
				viewBox, null);
		// The view box holds x, y, width and height in that order.
		viewbox = new Rectangle2D.Float(floats[0], floats[1], floats[2], floats[3]);
	}
}

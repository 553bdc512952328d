/*
 * Renders SVG with Batik in two steps, which must come in this order. First, load parses bytes
 * into a document, records its view box on the user agent, and builds a graphics-node tree into
 * the shared bridge context. Then each paint looks up that tree's root. It scales the root from
 * document size to the view area and translates it to the view's origin, with an optional inset
 * clip, and paints it.
 */
package velnonor;

import app.io.streams.ByteBufferStream;
import app.io.streams.StreamDefaults;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.ext.awt.image.renderable.ClipRable8Bit;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

import rendering.Renderer;
import rendering.RenderingKeys;

/**
 * Renders SVG documents with Batik.
 */
public final class SvgRenderer implements Renderer {

	/**
	 * builder writes each built tree into bridgeContext, which getGraphicsNode later reads.
	 */
	public final GVTBuilder				builder;
	public final SAXSVGDocumentFactory	documentFactory;
	public final BridgeContext			bridgeContext;

	public SvgRenderer() {
		this.builder = new GVTBuilder();
		final String parser = XMLResourceDescriptor.getXMLParserClassName();
		this.documentFactory = new SAXSVGDocumentFactory(parser);
		final SvgUserAgent userAgent = new SvgUserAgent();
		// The same user agent is later fetched back from the context and cast in loadDocument.
		this.bridgeContext = new BridgeContext(userAgent, new
				DocumentLoader(userAgent));
		// In dynamic mode the context keeps the element-to-node bindings that getGraphicsNode
		// looks up.
		this.bridgeContext.setDynamic(true);
	}

	@Override
	public boolean paint(final Graphics2D graphics, final Rectangle2D
			viewArea) {
		return paintWithInsets(graphics, viewArea, null);
	}

	@Override
	public boolean supports(final String mimeType) {
		// A null MIME type gives false.
		return "image/svg+xml".equalsIgnoreCase(mimeType);
	}

	@Override
	public void load(final byte[] buffer, final String mimeType) {
		final int defaultSize = StreamDefaults.DEFAULT_SIZE;
		final ByteBufferStream stream = new ByteBufferStream();
		// The bytes are appended to the stream and read back as an input stream for parsing.
		stream.append(buffer);
		loadDocument(stream.asInputStream(), mimeType);
	}

	public boolean paintWithInsets(final Graphics2D graphics,
			final Rectangle2D viewArea, final Insets insets) {
		// Copies the application's buffered-image hint value onto Batik's own key.
		graphics.setRenderingHint(RenderingHintsKeyExt.KEY_BUFFERED_IMAGE,
				graphics.getRenderingHint(RenderingKeys.BUFFERED_IMAGE));
		final GraphicsNode gvtRoot = getGraphicsNode();
		final Dimension2D docDimension = getDocumentSize();
		// Each axis is scaled on its own, so aspect ratio is not kept: a 200x100 document in a
		// 100x100 view gets scaleX 0.5 and scaleY 1.
		final double scaleX = viewArea.getWidth() / docDimension.getWidth();
		final double scaleY = viewArea.getHeight() / docDimension.getHeight();
		final AffineTransform at = new AffineTransform();
		// Translate then scale maps a document point (x, y) to (viewX + x·scaleX, viewY +
		// y·scaleY).
		at.translate(viewArea.getX(), viewArea.getY());
		at.scale(scaleX, scaleY);
		gvtRoot.setTransform(at);
		if (insets == null) {
			// The root node persists between paints, so a clip from an earlier inset paint is
			// cleared here.
			gvtRoot.setClip(null);
		} else {
			// The clip is in the node's user space, under the transform above, so the insets are
			// taken from the document origin and divided by the scale. A view at (10, 10), 100x50,
			// with insets of 5 on every side and scale 1 gives a clip at (5, 5), 90x40 in the
			// document, which is (15, 15), 90x40 in the view.
			final Rectangle2D clipArea = new Rectangle2D.Double(
					insets.left / scaleX,
					insets.top / scaleY,
					(viewArea.getWidth() - (insets.left + insets.right)) / scaleX,
					(viewArea.getHeight() - (insets.top + insets.bottom)) / scaleY);
			gvtRoot.setClip(new ClipRable8Bit(null, clipArea));
		}
		gvtRoot.paint(graphics);
		return true;
	}

	public final GraphicsNode getGraphicsNode() {
		return this.bridgeContext
				.getGraphicsNode(this.bridgeContext.getDocument());
	}

	public void loadDocument(final InputStream documentStream,
			final String url) {
		final SVGDocument document = (SVGDocument) this.documentFactory
				.createDocument("", documentStream);
		((SvgUserAgent) this.bridgeContext.getUserAgent()).applyViewBox(
				document);
		// The view box is recorded on the user agent before the tree is built.
		this.builder.build(this.bridgeContext, document);
	}

	@Override
	public Rectangle2D getBounds() {
		// fail always throws a NullPointerException; the throw after it only lets the method
		// compile without a return value.
		SvgUserAgent.fail();
		throw null;
	}

}

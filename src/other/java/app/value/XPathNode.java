/*
 * Passes settings and the mutable flag to its base, adding PathNode.
 */
package app.value;

import app.config.Settings;
import app.model.PathNode;

public final class XPathNode extends AbstractXmlNode implements PathNode {
    public XPathNode(Settings settings, boolean mutable) {
        super(settings, mutable);
    }
}

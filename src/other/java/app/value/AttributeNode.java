/*
 * Extends its base class with the Attribute type, passing the settings and HTML flag straight
 * through.
 */
package app.value;

import app.config.Settings;
import app.model.Attribute;

public final class AttributeNode extends AbstractElementNode implements Attribute {
    public AttributeNode(Settings config, boolean elementIsHtml) {
        super(config, elementIsHtml);
    }
}

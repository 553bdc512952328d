/*
 * Exposes a public settings field, which getNodeSettings returns as is.
 */
package app.value;

import app.config.Settings;

public final class ElementNode extends TextNode {
    public Settings settings;

    public ElementNode() {}

    @Override
    public final Settings getNodeSettings() {
        return settings;
    }
}

/*
 * Holds node content as one mutable string, starting empty, which resolveText returns and
 * textHashCode and matchesNode compare; clearText sets it to null, and both comparisons accept
 * that.
 */
package app.value;

import app.config.Settings;
import app.config.SettingsPresets;
import app.model.Node;
import app.model.TextContent;

public class TextNode extends AbstractTextNode implements TextContent {
    public String text;
    public final Settings defaultSettings;

    public TextNode() {
        this.text = "";
        this.defaultSettings = SettingsPresets.DEFAULT;
    }

    @Override
    public final String resolveText(PrefixLookup lookup) { return text; }

    /**
     * A null text hashes to 0, so a cleared node still hashes.
     */
    @Override
    public final int textHashCode() { String text = this.text; return text == null ? 0 : text.hashCode(); }

    /**
     * The argument must be a TextContent or the cast throws; two null texts count as a match.
     */
    @Override
    public final boolean matchesNode(Node node) { return java.util.Objects.equals(text, ((TextContent)node).getText()); }

    @Override
    public final void clearText() { text = null; }

    @Override
    public final void setText(String text) { this.text = text; }

    @Override
    public final int getNodeType() { return 1; }

    /**
     * Subclasses may return other settings than this shared default.
     */
    @Override
    public Settings getNodeSettings() { return defaultSettings; }
}

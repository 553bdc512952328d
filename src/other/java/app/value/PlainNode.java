/*
 * Calls the no-argument base constructor with no further state.
 */
package app.value;

public final class PlainNode extends BaseNode {
    public PlainNode() {
        super();
    }
}

/*
 * Adds one resolvePrefix method to the NamespaceLookup contract.
 */
package app.value;

import app.namespace.NamespaceLookup;

public interface PrefixLookup extends NamespaceLookup {
    String resolvePrefix(String str);
}

/*
 * Declares prefix, index and settings lookups keyed by a qualified name.
 */
package app.value;

import app.config.Configuration;
import javax.xml.namespace.QName;

public interface NamespaceSource {
    int indexOfName(QName qname);
    Configuration getSettings();
    String findPrefix(QName qname);
    String getPrefix(QName qname);
}

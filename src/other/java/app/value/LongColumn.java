/*
 * Concrete long value passing its type and keys-column flag up to its superclass.
 */
package app.value;

import model.LongValue;
import types.DataType;

public final class LongColumn extends AbstractXmlNode implements LongValue {
    
    public LongColumn(DataType type, boolean keysColumn) {
        super(type, keysColumn);
    }
}

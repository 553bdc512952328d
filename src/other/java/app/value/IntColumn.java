/*
 * Concrete integer value that hands its type and keys-column flag to its superclass.
 */
package app.value;

import model.IntegerValue;
import types.DataType;

public final class IntColumn extends AbstractElementNode implements IntegerValue {
    
    public IntColumn(DataType type, boolean keysColumn) {
        super(type, keysColumn);
    }
}

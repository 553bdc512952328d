/*
 * Concrete boolean value that passes its type and keys-column flag to its superclass constructor.
 */
package app.value;

import model.BooleanValue;
import types.DataType;

public final class BooleanColumn extends GridRefreshRunnable implements BooleanValue {
    
    public BooleanColumn(DataType type, boolean keysColumn) {
        super(type, keysColumn);
    }
}

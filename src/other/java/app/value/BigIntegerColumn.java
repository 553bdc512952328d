/*
 * Concrete integer value whose state and behaviour come entirely from its BigInteger-backed
 * superclass.
 */
package app.value;

import model.IntegerValue;

public final class BigIntegerColumn extends BigIntegerValue implements IntegerValue {
    
}

/*
 * Integer value of unbounded size, held in a public BigInteger field that reset sets to null.
 * parseString strips a leading plus and stores through setBigInteger, and the readers call
 * checkState before returning the field. Equality hands off to the other value when its precision
 * exceeds one million.
 */
package app.value;

import java.math.BigDecimal;
import java.math.BigInteger;
import model.TypedValue;
import model.Value;
import types.DataType;
import types.DataTypes;

public abstract class BigIntegerValue extends AbstractTextNode {
    
    /**
     * Long range bounds; valueHash folds only values between them.
     */
    public static final BigInteger
        MAX = BigInteger.valueOf(Long.MAX_VALUE),
        MIN = BigInteger.valueOf(Long.MIN_VALUE);
    
    public BigInteger value;
    
    @Override public final int valueHash() {
        if (value.compareTo(MAX) <= 0 && value.compareTo(MIN) >= 0) {
            // work only for values that are a long:
            long    n = value.longValue();
            // Folds the high half into the low: 5 gives 5, and 2^32+1 gives 19 + 4294967297, which
            // truncates to 20.
            return (int) ((n >> 32) * 19 + n);
        }
        return value.hashCode();
    }
    
    @Override public final BigInteger toBigInteger() {
        checkState();
        return value;
    }
    
    @Override public DataType getType() {
        return DataTypes.INTEGER;
    }
    
    @Override public final void setBigDecimal(BigDecimal value) {
        // Any fraction is dropped toward zero, so 2.9 stores 2 and -2.9 stores -2.
        this.value = value.toBigInteger();
    }
    
    @Override public void setBigInteger(BigInteger value) {
        this.value = value;
    }

    @Override public final BigDecimal toBigDecimal() {
        checkState();
        return value == null ? null : new BigDecimal(value);
    }
    
    @Override public final void reset() {
        value = null;
    }

    @Override public final String formatValue(ValueFormat f) {
        return value.toString();
    }
    
    @Override public final boolean equalsValue(Value other) {
        // wider values compare themselves against this one
        if (((TypedValue) other).valueType().precision > 1000000)
            return ((AbstractTextNode) other).isEqualTo(this);
        return value.equals(((AbstractTextNode) other).toBigInteger());
    }

    @Override public void parseString(String value) {
        BigInteger  v;
                
        if (value.length() > 0 && value.charAt(0) == '+')
            value = value.substring(1);
        try {
            v = new BigInteger(value);
        } catch (Exception ex) {
            // Any parse failure, including an empty string, reports the text, with its plus
            // already removed, as an integer error.
            throw new ValueException("integer", new Object[] {value});
        }
        setBigInteger(v);
    }
}

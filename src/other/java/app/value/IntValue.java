/*
 * Integer value limited to Java int range, held in a public int field that reset sets to zero.
 * Each wider setter checks the range and then stores through setInt, the one non-final setter, so
 * an override of setInt sees every stored value. Readers call checkState first, and equality
 * defers to the other value when its precision exceeds 32.
 */
package app.value;

import java.math.BigDecimal;
import java.math.BigInteger;
import model.TypedValue;
import model.Value;
import types.DataType;
import types.DataTypes;
import util.NumberParser;

public abstract class IntValue extends AbstractTextNode {
    
    public static final BigInteger MAX = BigInteger.valueOf(Integer.MAX_VALUE);
    public static final BigInteger MIN = BigInteger.valueOf(Integer.MIN_VALUE);
    
    public int value;
    
    /**
     * The hash is the number itself, so 7 hashes to 7.
     */
    @Override public final int valueHash() {
        return value;
    }
    
    @Override public final BigInteger toBigInteger() {
        checkState();
        return BigInteger.valueOf(value);
    }
    
    @Override public final int toInt() {
        checkState();
        return value;
    }
    
    @Override public DataType getType() {
        return DataTypes.INT;
    }
    
    @Override public final void setBigDecimal(BigDecimal value) {
        // The fraction is dropped toward zero first, so 3.7 becomes 3 and then passes the range
        // check.
        setBigInteger(value.toBigInteger());
    }
    
    @Override public final void setBigInteger(BigInteger value) {
        // Values outside int range, such as 2147483648, throw instead of wrapping.
        if (value.compareTo(MAX) > 0 || value.compareTo(MIN) < 0)
            throw new ValueException();
        setInt(value.intValue());
    }

    @Override public final BigDecimal toBigDecimal() {
        checkState();
        // Taken as a long, so 5 comes back with scale 0.
        return BigDecimal.valueOf((long) value);
    }
    
    @Override public void setInt(int value) {
        this.value = value;
    }
    
    @Override public final void setLong(long value) {
        // Same bound for long input: 2147483648L throws, while 2147483647L is stored.
        if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
            throw new ValueException();
        setInt((int)value);
    }

    @Override public final void reset() {
        value = 0;
    }

    @Override public final String formatValue(ValueFormat f) {
        return Long.toString(value);
    }
    
    @Override public final boolean equalsValue(Value other) {
        // wider values compare themselves against this one
        if (((TypedValue) other).valueType().precision > 32)
            return ((AbstractTextNode) other).isEqualTo(this);
        return value == ((AbstractTextNode) other).toInt();
    }

    @Override public void parseString(String value) {
        try {
            setInt(NumberParser.parseInt(value));
        } catch (Exception ex) {
            throw new ValueException("int", new Object[] {value});
        }
    }
    
    @Override public final long toLong() {
        checkState();
        return value;
    }
}

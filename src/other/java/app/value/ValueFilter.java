/*
 * Converts each applied value into the target DataType. In mode 0, a TypedValue whose primitive
 * category is 1, 2, 6 or 12 is first rejected if its text holds whitespace, and every value then
 * goes to convert. Any other mode treats the input as a String list item and turns a conversion
 * failure into a list error naming the item and the type.
 */
package app.value;

import errors.Errors;
import format.TypeFormat;
import java.util.function.Function;
import model.TypedValue;
import model.Value;
import types.DataType;

/**
 * Converts values into the target type. Mode 0 converts any value,
 * other modes convert the string items of a list.
 */
public final class ValueFilter implements Function<Object,Object> {

    public final DataType    type;
    public final int                   mode;
    
    public ValueFilter(int mode, DataType type) {
        this.mode = mode;
        this.type = type;
    }
    
    @Override public Object apply(Object value) {
        switch (mode) {
        case 0:
            if (value instanceof TypedValue) {
                int category = ((TypedValue) value).valueType().primitiveType().category;
                
                // values of these categories must not contain whitespace
                if (category == 1 || category == 2 || category == 6 || category == 12) {
                    String s = value.toString();
                    if (s.indexOf(' ') >= 0 || s.indexOf('\t') >= 0 
                            || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0)
                        throw new ValueException();
                }
            }
            return type.convert(value, false);
        default: try {
            // A non-String input fails this cast with ClassCastException, which the catch below
            // does not handle.
            String      item = (String) value;
                return type.convert(item, false);
            } catch (ValueException ex) {
                Errors.raise("list", new Object[] {"item '"+value
                        +"' is not a valid value of "+ TypeFormat.format(type, TypeFormat.DEFAULT)});
                // raise always throws
                throw null;
            }
        }
    }
}

/*
 * Passes the value and type unchanged to the Token constructor.
 */
package app.value;

import app.model.Token;

public final class TypedToken extends Token {
    public TypedToken(String value, int type) {
        super(value, type);
    }
}

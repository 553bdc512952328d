/*
 * Holds a zero constant; its static block only binds the standard charsets to local variables, so
 * loading the class has no other effect.
 */
package app.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class TextConstants {

  public static final int ZERO = 0x0;

  static {

    Charset latin        = StandardCharsets.ISO_8859_1;
    Charset ascii        = StandardCharsets.US_ASCII;
    Charset header       = StandardCharsets.UTF_16;
    Charset bigEndian    = StandardCharsets.UTF_16BE;
    Charset littleEndian = StandardCharsets.UTF_16LE;
    Charset unicode      = StandardCharsets.UTF_8;
  }
}

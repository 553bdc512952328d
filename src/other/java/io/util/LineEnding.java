package io.util;

/**
 * Enumerates line endings.
 */
public enum LineEnding
{

    /**
     * Carriage return (CR) line ending.
     */
    CR,

    /**
     * Carriage return and line feed (CRLF) line ending.
     */
    CRLF,

    /**
     * Line feed (LF) line ending.
     */
    LF

}

/*
 * Charset names for request bodies; new requests default to UTF8.
 */
package app.http;

public class Charsets {

    public static final String UTF8 = "UTF8";

    public static final String GBK = "GBK";

    public static final String DEFAULT = UTF8;

}

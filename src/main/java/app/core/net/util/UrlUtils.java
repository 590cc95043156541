package app.core.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * URL encoding of form and query parts.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Percent-encodes text as UTF-8 (RFC 3986: a space is "%20", and "*" and "~" are encoded as
     * URLEncoder does not); with encodeSlash false, "/" stays as it is.
     */
    public static String encode(String text, boolean encodeSlash) {
        try {
            String encoded = URLEncoder.encode(text, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
            return encodeSlash ? encoded : encoded.replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts with separator between them. */
    public static String join(Iterator<String> parts, char separator) {
        StringBuilder text = new StringBuilder();
        while (parts.hasNext()) {
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(parts.next());
        }
        return text.toString();
    }
}

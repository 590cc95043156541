/*
 * Result container filled by HttpClient.execute, holding status, case-insensitive headers, raw
 * body bytes, charset and an error message. getBodyText decodes the bytes with the stored charset,
 * which execute sets to the request's encoding.
 */
package app.http;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HttpResponse {
    private Map<String, List<String>> headers;
    private byte[] body;
    private int statusCode;
    private String errorMessage;
    private String charset;

    public HttpResponse() {
        // Zero marks that no response code was received.
        this.statusCode = 0;
        this.charset = "UTF-8";
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    public void setStatusCode(int code) {
        this.statusCode = code;
    }


    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getBodyText() {
        // Body stays null for non-200 responses and failed requests, which read as an empty
        // string.
        if (body == null) {
            return "";
        }
        try {
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unknown charset name falls back to the platform default charset.
            return new String(body);
        }
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getCharset() {
        return charset;
    }

    public byte[] getBody() {
        return body;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        // Case-insensitive ordering lets a lookup for "content-type" find a "Content-Type" header.
        this.headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // The status line comes with a null key, which the TreeMap can't handle.
            if (entry.getKey() == null) continue;
            this.headers.put(entry.getKey(), entry.getValue());
        }
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

/*
 * Mutable description of one outgoing request, read by HttpClient.execute through its getters. A
 * new request is a POST with a form body, UTF8 encoding and no connection config. encodeBody turns
 * the body params into text according to bodyType. buildQueryString renders the query params.
 * addHeader has a side effect: a Content-Encoding header also replaces the encoding used for body
 * bytes.
 */
package app.http;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.core.net.util.ConnectionConfig;
import app.core.net.util.UrlUtils;

import org.json.JSONObject;

public class HttpRequest {
    private URI uri;
    private HashMap<String, String> headers;
    private HashMap<String, String> queryParams;
    private HashMap<String, Object> bodyParams;
    private HttpMethod method;
    private BodyType bodyType;
    private String encoding;
    /**
     * Null means HttpClient connects without a proxy and with default timeouts.
     */
    private ConnectionConfig config;

    public HttpRequest() {
        headers = new HashMap<>();
        queryParams = new HashMap<>();
        bodyParams = new HashMap<>();
        method = HttpMethod.POST;
        bodyType = BodyType.FORM_KV;
        encoding = Charsets.DEFAULT;
        config = null;
    }

    /**
     * The caller's maps are stored, not copied, so later changes on either side are shared.
     */
    public HttpRequest(HashMap<String, String> headers, HashMap<String, String> queryParams) {
        this();
        this.headers = headers;
        this.queryParams = queryParams;
    }

    public void addQueryParam(String key, String value) {
        queryParams.put(key, value);
    }


    public HttpMethod getMethod() {
        return method;
    }

    /**
     * Replaces the whole map, while addBodyParams and addBodyParam merge into the current one.
     */
    public void setBodyParams(HashMap<String, Object> bodyParams) {
        this.bodyParams = bodyParams;
    }

    public String encodeBody() {
        try {
            final ArrayList<String> parts = new ArrayList<>();
            if (bodyType.equals(BodyType.FORM_KV)) {

                Iterator<Map.Entry<String, Object>> iter = this.bodyParams.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry<String, Object> e = iter.next();
                    // A null or empty-string value yields only the encoded key. For example,
                    // {a="1", b=""} gives parts for "a=1" and "b", in HashMap order.
                    if (e.getValue() != null && !e.getValue().equals("")) {
                        String part = String.format("%s=%s",
                                UrlUtils.encode(e.getKey(), true),
                                UrlUtils.encode(e.getValue().toString(), true));
                        parts.add(part);
                    } else {
                        parts.add(UrlUtils.encode(e.getKey(), true));
                    }
                }

                return UrlUtils.join(parts.iterator(), '&');
            }
            // With org.json, putting a null value removes the key, so null-valued params are left
            // out of the JSON.
            if(bodyType.equals(BodyType.RAW_JSON)){
                JSONObject json = new JSONObject();
                for(Map.Entry<String,Object> entry : bodyParams.entrySet()){
                    json.put(entry.getKey(),entry.getValue());
                }
                return json.toString();

            }else if(bodyType.equals(BodyType.RAW_JSON_ARRAY)){

                // Expects a pre-serialized JSON array string under the key "body" and ignores
                // every other entry. It returns null when that key is absent, and a non-String
                // value fails the cast.
                return (String) bodyParams.get("body");

            }
            return "";
        } catch (Throwable t) {
            // Checked exceptions from the encoding calls propagate unchanged instead of being
            // wrapped.
            throw sneakyThrow(t);
        }
    }

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    public void setBodyType(BodyType bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * A null map is ignored; entries with keys already present overwrite the old values.
     */
    public void addBodyParams(HashMap params) {
        if (params != null)
            bodyParams.putAll(params);
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public URI getUri() {
        return uri;
    }


    public HashMap<String, Object> getBodyParams() {
        return bodyParams;
    }

    /**
     * Keys and values are written as given, without percent-encoding. For example, {x=1, y=2}
     * builds "x=1&y=2&", and the trailing '&' is then dropped, giving "x=1&y=2" in HashMap order.
     */
    public String buildQueryString() {
        StringBuffer buf = new StringBuffer();
        for (Map.Entry<String, String> e : this.queryParams.entrySet()) {
            buf.append(String.format("%s=%s&", e.getKey(), e.getValue()));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
        // Exact, case-sensitive match; the value then also drives body byte encoding and the
        // response charset.
        if (key.equals("Content-Encoding")) {
            this.encoding = value;
        }
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void addBodyParam(String key, Object value) {
        this.bodyParams.put(key, value);
    }

    /**
     * An unparsable string only prints the stack trace, leaving uri as it was, or null if never
     * set.
     */
    public void setUri(String url) {
        try {
            this.uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void setQueryParams(HashMap<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public ConnectionConfig getConfig() {
        return config;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public HashMap<String, String> getQueryParams() {
        return queryParams;
    }

    // Rethrows checked exceptions from body encoding without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Names the three ways a request body can be encoded into text.
 */
package app.http;

public enum BodyType {
    FORM_KV, RAW_JSON, RAW_JSON_ARRAY
}

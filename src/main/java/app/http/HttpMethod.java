/*
 * HTTP verbs; only POST and PUT cause HttpClient to send a body.
 */
package app.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE, HEAD
}

package httpkit.wrapper.callback;

/**
 * Receives one value, e.g. each request's parameters before they are sent.
 */
public interface Consumer<T> {
    void accept(T t);
}

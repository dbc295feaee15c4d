/*
 * Declares a handle to request n more items or cancel.
 */
package app.stream;

public interface Subscription {
    void request(long n);

    void cancel();
}

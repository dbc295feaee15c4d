/*
 * Declares a producer of T values that accepts subscribers.
 */
package app.stream;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> s);
}

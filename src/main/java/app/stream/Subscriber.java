/*
 * Declares callbacks for subscription start, each item, error and completion.
 */
package app.stream;

public interface Subscriber<T> {
    void onSubscribe(Subscription s);

    void onError(Throwable t);

    void onNext(T t);

    void onComplete();
}

/*
 * RxJava error consumer that swallows every Throwable without logging it.
 */
package app.activity

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}

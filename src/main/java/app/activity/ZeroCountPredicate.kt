/*
 * RxJava predicate that passes a count only when it is exactly zero.
 */
package app.activity

import io.reactivex.functions.Predicate

object ZeroCountPredicate: Predicate<Long> {

    override fun test(value: Long): Boolean {
        return value == 0L
    }
}

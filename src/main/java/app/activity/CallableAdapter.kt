/*
 * Adapts a Kotlin lambda to Callable; call returns whatever the lambda returns.
 */
package app.activity

import java.util.concurrent.Callable

class CallableAdapter<T>(private val action: () -> T) : Callable<T> {

    override fun call(): T {
        return action()
    }
}

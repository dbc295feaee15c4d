package common.rx

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

object ErrorHandlerRegistry {

    /**
     * Routes every error RxJava cannot deliver to [handler].
     */
    @JvmStatic
    fun setErrorHandler(handler: Consumer<in Throwable>) {
        RxJavaPlugins.setErrorHandler(handler)
    }
}

package app.activity

import app.download.api.CountSource

class CountFunction(private val source: CountSource) : () -> Long {

    /**
     * Asks the source again on every call; nothing is cached.
     */
    override fun invoke(): Long {
        return source.count()
    }
}

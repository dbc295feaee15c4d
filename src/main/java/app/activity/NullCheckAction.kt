package app.activity

object NullCheckAction: (String) -> Unit {
    /**
     * Ignores the string; used where a callback is required but nothing follows.
     */
    override fun invoke(p1: String) {}
}

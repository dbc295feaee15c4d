/*
 * Boolean callback that discards the value it receives and does nothing.
 */
package app.activity

object IgnoreBooleanAction: (Boolean) -> Unit {
    override fun invoke(ignored: Boolean) {}
}

/*
 * String callback that discards the value it receives and does nothing.
 */
package app.activity

object IgnoreStringAction: (String) -> Unit {
    override fun invoke(ignored: String) {}
}

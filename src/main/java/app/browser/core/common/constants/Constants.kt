/*
 * Holds one shared constant, a scroll threshold of 10.
 */
package app.browser.core.common.constants

object Constants {
    const val SCROLL_THRESHOLD = 10
}

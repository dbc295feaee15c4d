/*
 * Opens or closes the inner search view; closing can skip the animation.
 */
package app.browser.core.main.searchbar

interface InnerSearchViewController {

    fun expandInnerSearchView()

    fun collapseInnerSearchView(animate: Boolean)
}

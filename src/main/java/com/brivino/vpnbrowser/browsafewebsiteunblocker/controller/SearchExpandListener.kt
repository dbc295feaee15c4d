/*
 * Lets a listener react when the search field expands or collapses.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.controller

interface SearchExpandListener {

    fun onSearchExpanded()

    fun onSearchCollapsed()
}

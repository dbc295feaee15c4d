/*
 * Bundles the preferences and request details of one download (URL, user agent, content
 * disposition, MIME type and size) into one mutable value.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.model

import app.preference.UserPreferences

data class DownloadHandlerObject(
    var preferences: UserPreferences,
    var url: String,
    var userAgent: String?,
    var contentDisposition: String?,
    var mimetype: String?,
    var contentSize: String
)

/*
 * Turns typed text into a navigable URL or a search URL, and compares hosts. toNavigableUrl tries
 * the scheme pattern first, then the platform web-URL pattern, and otherwise fills the search
 * template or returns an empty string.
 */
package app.util

import android.text.TextUtils
import android.util.Patterns
import android.webkit.URLUtil
import androidx.core.net.toUri
import java.util.regex.Pattern

object UrlHelper {
    // Simple URL pattern which recognises the common web protocols.
    @JvmField
    val URL_PATTERN: Pattern = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)")

    fun isSameHost(string1: String, string2: String): Boolean =
            if (TextUtils.isEmpty(string1) || TextUtils.isEmpty(string2)) false else {
                string1 == getHostKey(string2) || string2 == getHostKey(string1)
            }

    fun getHostKey(url: String): String {
        val schemeHostPair = url.toUri().run {
            val uriScheme = scheme?.takeIf { it.isNotBlank() } ?: return@run null
            val uriHost = host?.takeIf { it.isNotBlank() } ?: return@run null
            Pair(uriScheme, uriHost)
        } ?: return url

        val host = schemeHostPair.second
        return if (host.startsWith("www.")) host.substring(4) else host
    }

    fun isGoogleAdsUrl(url: String) = url.startsWith("https://googleads")

    @JvmStatic
    fun toNavigableUrl(url: String, fallbackToSearch: Boolean, searchUrl: String): String {
        var trimmedUri = url.trim()
        val containsSpace = trimmedUri.indexOf(' ') >= 0
        val matchedUrl = URL_PATTERN.matcher(trimmedUri)
        if (matchedUrl.matches()) {
            val schemeWithOptionalAuth = matchedUrl.group(1)
            val lowerCaseUri = schemeWithOptionalAuth.lowercase()
            if (lowerCaseUri != schemeWithOptionalAuth) {
                trimmedUri = StringBuilder(lowerCaseUri)
                    .append(matchedUrl.group(2)).toString()
            }
            // Spaces are encoded only when the text also matches the web-URL pattern; otherwise it
            // is returned with spaces intact.
            return if (containsSpace && Patterns.WEB_URL.matcher(trimmedUri).matches()) {
                trimmedUri.replace(" ", "%20")
            } else {
                trimmedUri
            }
        }
        if (containsSpace || !Patterns.WEB_URL.matcher(trimmedUri).matches()) {
            // With fallback off, text that is not a URL yields an empty string.
            return if (fallbackToSearch) {
                URLUtil.composeSearchUrl(trimmedUri, searchUrl, "%s")
            } else {
                ""
            }
        }
        // A bare host such as "example.com" gets a default scheme added.
        return URLUtil.guessUrl(trimmedUri)
    }

    fun isBlankUrl(url: String?) = TextUtils.isEmpty(url) || url == "about:blank"
}

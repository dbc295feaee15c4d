package app.downloads

import app.callbacks.DownloadItemCallback

/**
 * Overrides nothing, and only holds the presenter.
 */
internal class DownloadItemCallbackImpl(val presenter: HomeFragment) : DownloadItemCallback {
}

/*
 * Declares no members, so implementers such as DownloadManager owe it nothing.
 */
package app.download.store

interface DownloadStore {
}

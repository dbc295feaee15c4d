/*
 * Declares no members, so implementing it adds no required methods.
 */
package app.history.store

interface HistoryStore {
}

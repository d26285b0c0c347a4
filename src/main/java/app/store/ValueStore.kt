/*
 * Declares a store exposing one string value that callers read and assign.
 */
package app.store

interface ValueStore {
    var value: String
}

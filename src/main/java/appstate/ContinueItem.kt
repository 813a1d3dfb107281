/*
 * Makes the shared app.common.ContinueItem type available in appstate under its own name.
 */
package appstate

typealias ContinueItem = app.common.ContinueItem

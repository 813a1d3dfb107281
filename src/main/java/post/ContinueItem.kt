/*
 * Exposes app.common.ContinueItem in this package under the same name.
 */
package post

typealias ContinueItem = app.common.ContinueItem

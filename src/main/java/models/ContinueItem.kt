/*
 * Exposes app.common.ContinueItem in this package without declaring a new type.
 */
package models

typealias ContinueItem = app.common.ContinueItem

/*
 * Two content kinds, DJ and Story, told apart by enum constant.
 */
package app.ads

enum class ContentType { DJ, Story }

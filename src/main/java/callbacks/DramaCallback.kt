/*
 * Exposes drama.DramaCallback in the callbacks package under the same name.
 */
package callbacks

typealias DramaCallback = drama.DramaCallback

/*
 * Another name for ItemClickListener, so both names refer to one interface.
 */
package marquee

typealias OnItemClickListener = ItemClickListener

/*
 * Acts as a one-argument callback for NorsaVikFragment, and the mode fixed at construction decides
 * how each input is read. Mode 0 takes a GoldTask and replaces the fragment's card adapter list
 * with the award items from its GoldTask104 detail. Any other mode takes a String prefix and
 * restyles the claim button from the current SharedRepository state. It then writes the
 * opening-hours text. That path needs the fragment's binding to be non-null.
 */
package app.norsavik

import app.helper.AdRequestHelper
import app.subsidy.SharedRepository
import app.welfare.ViewModelHolder
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.GoldTask104
import com.kq.bjmfdj.ui.norsaVik.NorsaVikFragment
import com.sh.gddj.R

/**
 * Each invoke call is routed by the mode given at construction, so one instance always handles one
 * kind of input.
 */
class NorsaVikCallback(
    val fragment: NorsaVikFragment,
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                // input: GoldTask?
                val goldTask = input as GoldTask?
                val task104 = goldTask?.detail as GoldTask104?
                val awardItems = task104?.award ?: return
                val adapter = fragment.cardAdapter ?: return
                val items = adapter.items
                // The adapter's list is cleared and refilled in place, so it keeps the same
                // object. notifyDataSetChanged redraws every row because no per-item changes are
                // reported.
                items.clear()
                items.addAll(awardItems)
                adapter.notifyDataSetChanged()
            }
            else -> {
                // input: String (prefix for button text)
                val prefix = input as String
                // touch the lazy holder so its class is initialized
                ViewModelHolder.lazyInstance
                // Ordinals 0 and 1 give the same grey style with prefixed text. Ordinal 2 gives
                // the orange style with the task's award, and ordinal 3 gives the orange style
                // with fixed text. Any other ordinal leaves the button as it was.
                when (SharedRepository.current().contentType.ordinal) {
                    0 -> fragment.binding!!.claimButton.apply {
                        text = prefix + "后领取" + SharedRepository.current().taskName() + "补贴"
                        setBackgroundResource(R.drawable.grey_corner_10_shape)
                        setTextColor(fragment.accentColor)
                    }
                    1 -> fragment.binding!!.claimButton.apply {
                        text = prefix + "后领取" + SharedRepository.current().taskName() + "补贴"
                        setBackgroundResource(R.drawable.grey_corner_10_shape)
                        setTextColor(fragment.accentColor)
                    }
                    // The task and its item must be non-null here, or the !! operators throw.
                    2 -> fragment.binding!!.claimButton.apply {
                        text = "领" +
                            SharedRepository.current().taskName() +
                            "补贴" +
                            SharedRepository.current().task!!.item!!.award +
                            "金币"
                        setBackgroundResource(R.drawable.orange_button_10_shape)
                        setTextColor(fragment.whiteTextColor)
                    }
                    3 -> fragment.binding!!.claimButton.apply {
                        text = "看视频补领一次补贴"
                        setBackgroundResource(R.drawable.orange_button_10_shape)
                        setTextColor(fragment.whiteTextColor)
                    }
                }
                // The opening-time text is written only when the current task has an item.
                // Otherwise the text view keeps its previous content.
                val item107 = SharedRepository.current().task?.item
                if (item107 != null) {
                    // Status 3 takes the start and end hours from the next task's item rather than
                    // the current one, so next and its item must exist.
                    if (item107.status == 3) {
                        val textView = fragment.binding!!.openTimeText
                        // The three arguments match the count 3 and the three %s slots in the
                        // template.
                        AdRequestHelper.format(
                            arrayOf(
                                SharedRepository.current().taskName(),
                                SharedRepository.current().task!!.next!!.item!!.start,
                                SharedRepository.current().task!!.next!!.item!!.end
                            ),
                            3,
                            "%s补贴于%s:00-%s:00开启",
                            "format(...)",
                            textView
                        )
                    } else {
                        val textView = fragment.binding!!.openTimeText
                        AdRequestHelper.format(
                            arrayOf(SharedRepository.current().taskName(), item107.start, item107.end),
                            3,
                            "%s补贴于%s:00-%s:00开启",
                            "format(...)",
                            textView
                        )
                    }
                }
            }
        }
    }
}

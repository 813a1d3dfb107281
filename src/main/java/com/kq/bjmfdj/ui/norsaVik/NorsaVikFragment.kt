/*
 * Shows a four-column card grid, a button that plays a coin sound, an ad slot and a switch that
 * adds or removes four daily calendar reminders. onCreateView sets the switch from stored event
 * ids, then sends each toggle through checkCalendarPermission. With permission, that runs
 * addCalendarReminders or removeCalendarReminders at once. Without it, the fragment requests
 * permission with code 10 or 11 so onRequestPermissionsResult can resume the same action. Event
 * ids are kept in PrefStore under per-meal keys, where 0L means none, and permissionPending links
 * the request to its result.
 */
package com.kq.bjmfdj.ui.norsaVik

import actions.AppActions
import actions.AppContext
import ads.AdLoader
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.norsavik.CardDataSource
import com.kq.bjmfdj.databinding.NorsaVikFragmentBinding
import com.sh.gddj.R
import appcontext.AppContextHolder
import outline.CornerOutlineProvider
import permission.PermissionHelper
import prefs.PrefStore
import presenter.CardPresenter
import tools.CalendarConstants
import tools.CalendarUtils
import tools.StatusBarUtils
import app.welfare.ViewModelHolder

class NorsaVikFragment : Fragment() {

    lateinit var binding: NorsaVikFragmentBinding
    var mediaPlayer: MediaPlayer? = null
    lateinit var cardAdapter: CardAdapter
    val accentColor = AppContextHolder.getContext().getColor(R.color.purple_200)
    val whiteTextColor = Color.WHITE
    /**
     * Re-entry guard for addCalendarReminders. It is set at the start and cleared at the end, so a
     * nested call made while the four events are being written returns without doing anything.
     */
    private var calendarSyncing = false
    private val cardPresenter = CardPresenter(16)
    private val adLoader = AdLoader()
    /**
     * Set to true just before each permission request and to false when the result arrives. The
     * delayed check in checkCalendarPermission reads it to decide whether the explanation panel is
     * still needed.
     */
    var permissionPending = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NorsaVikFragmentBinding.inflate(inflater, container, false)
        cardPresenter.attach(this@NorsaVikFragment)

        val statusBar = StatusBarUtils.getStatusBarHeight(requireContext())
        binding.clRoot.setPadding(0, statusBar, 0, 0)

        // A recreated view would otherwise leave the earlier player unreleased before a new one is
        // assigned.
        mediaPlayer?.release()
        mediaPlayer =
            MediaPlayer.create(requireContext(), R.raw.mixkit_clinking_coins_1993)
        binding.imgClose.setOnClickListener { requireActivity().finish() }
        binding.tvCardBnt.setOnClickListener { mediaPlayer?.start() }
        val outlineHelper = CornerOutlineProvider.instance
        val adContainer = binding.flAD
        adContainer.outlineProvider = outlineHelper.roundOutline
        adContainer.clipToOutline = true
        // Four columns per row. largeFont is true only when the user's font scale is above 1.0, so
        // 1.15 gives true and exactly 1.0 gives false.
        fun initRecycleView() {
            binding.cyCardList.layoutManager = GridLayoutManager(requireContext(), 4)
            val cardList = CardDataSource.cardList
            cardAdapter = CardAdapter(cardList)
            cardAdapter.largeFont = resources.configuration.fontScale > 1.0f
            binding.cyCardList.adapter = cardAdapter
        }

        initRecycleView()

        // The ad container stays hidden until the loader's callback makes it visible.
        binding.flAD.setVisibility(View.GONE)

        binding.linSwitch.setOnClickListener { binding.switchRemind.toggle() }

        // The switch is on when any stored reminder still exists. An id of 0L means nothing is
        // stored for that slot.
        var hasSign = false
        val breakfastCalendarId =
            PrefStore.getInstance("").prefs.getLong("add_calendar_id_breakfast", 0L)
        // The || short-circuits. If breakfast holds 0L and lunch holds 42 for an event that still
        // exists, hasSign becomes true and the night and dinner lookups are never made.
        if (breakfastCalendarId != 0L) {
            hasSign = hasSign || CalendarUtils.isEventExist(
                context, breakfastCalendarId
            )
        }

        val lunchCalendarId =
            PrefStore.getInstance("").prefs.getLong("add_calendar_id_lunch", 0L)
        if (lunchCalendarId != 0L) {
            hasSign = hasSign || CalendarUtils.isEventExist(
                context, lunchCalendarId
            )
        }
        val nightCalendarId =
            PrefStore.getInstance("").prefs.getLong("add_calendar_id_night", 0L)
        if (nightCalendarId != 0L) {
            hasSign = hasSign || CalendarUtils.isEventExist(
                context, nightCalendarId
            )
        }
        val dinnerCalendarId =
            PrefStore.getInstance("").prefs.getLong("add_calendar_id_dinner", 0L)
        if (dinnerCalendarId != 0L) {
            hasSign = hasSign || CalendarUtils.isEventExist(
                context, dinnerCalendarId
            )
        }
        // The checked state is set before the listener is attached, so restoring it here does not
        // add or remove reminders.
        binding.switchRemind.setChecked(hasSign)
        binding.switchRemind.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Code 10 means add and code 11 means remove. If permission is missing, the action
                // is deferred to onRequestPermissionsResult, which matches these same codes.
                if (checkCalendarPermission(10)) {
                    addCalendarReminders()
                }
            } else if (checkCalendarPermission(11)) {
                removeCalendarReminders()
            }
        }

        val events = AppActions.events
        events.observe(getViewLifecycleOwner()) { cardAdapter.notifyDataSetChanged() }

        val viewModelHolder = ViewModelHolder.instance
        // Bound to the view lifecycle, so a recreated view does not add a second observer.
        events.observe(getViewLifecycleOwner()) { viewModelHolder.refresh() }

        val welfareLiveData = ViewModelHolder.instance.welfareStatus
        welfareLiveData.observe(getViewLifecycleOwner()) { cardAdapter.notifyDataSetChanged() }

        // The callback is registered before load so it is already in place when the ad arrives.
        adLoader.setCallback { binding.flAD.setVisibility(View.VISIBLE) }
        adLoader.load(
            "AD_SLOT_ID_PLACEHOLDER",
            requireActivity(),
            binding.flAD, true, 0
        )

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        // Posts event 105 after the player is released, once the fragment itself is destroyed
        // rather than only its view.
        AppActions.postEvent(AppContext.instance, 105)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the permission explanation panel so it does not stay up when the view is rebuilt.
        setLoadingVisible(false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Cleared before the grant check, so a delayed panel check that has not run yet will not
        // show the panel.
        permissionPending = false
        var hasDenied = false
        // Any single non-granted entry counts as a denial. An empty grantResults array leaves
        // hasDenied false and so takes the granted path.
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                hasDenied = true
            }
        }
        if (!hasDenied) {
            if (requestCode == 10) {
                Log.i("NorsaVik", " ----onRequestPermissionsResult isHas=" + hasDenied + " requestCode =" + requestCode)
                addCalendarReminders()
            } else if (requestCode == 11) {
                removeCalendarReminders()
            }
            return
        }
        // When access is denied, the switch keeps the position the user set. The toast is chosen
        // from that position: off selects the close message and on selects the open message.
        setLoadingVisible(false)
        if (!binding.switchRemind.isChecked()) {
            CalendarUtils.instance.showToast(
                getString(R.string.close_calendar_premiss)
            )
        } else {
            CalendarUtils.instance.showToast(
                getString(R.string.open_calendar_premiss)
            )
        }
    }

    fun addCalendarReminders() {
        if (this.calendarSyncing) {
            return
        }
        this.calendarSyncing = true
        setLoadingVisible(false)

        // Each call passes a title, two numeric arguments and a time of day. A returned id of 0L
        // is not stored, so that meal's key keeps whatever value it held before.
        val breakfastId = CalendarUtils.addCalendarEvent(
            requireContext(), "【" + getString(R.string.app_name) + "】领取早餐补贴啦，祝你开开心心又一天", 2, 90, "07:00"
        )
        if (breakfastId != 0L) {
            PrefStore.getInstance("").put("add_calendar_id_breakfast", breakfastId)
        }
        val lunchId = CalendarUtils.addCalendarEvent(
            requireContext(), "【" + getString(R.string.app_name) + "】领取午餐补贴啦，午饭要吃饱", 3, 90, "11:00"
        )
        if (lunchId != 0L) {
            PrefStore.getInstance("").put("add_calendar_id_lunch", lunchId)
        }
        val dinnerId = CalendarUtils.addCalendarEvent(
            requireContext(), "【" + getString(R.string.app_name) + "】领取晚餐补贴啦，晚饭要吃好", 3, 90, "17:00"
        )
        if (dinnerId != 0L) {
            PrefStore.getInstance("").put("add_calendar_id_dinner", dinnerId)
        }
        val nightId = CalendarUtils.addCalendarEvent(
            requireContext(), "【" + getString(R.string.app_name) + "】领取宵夜补贴啦，顺便来看看短剧吧", 3, 90, "21:00"
        )
        if (nightId != 0L) {
            PrefStore.getInstance("").put("add_calendar_id_night", nightId)
        }
        // Marks the switch as on after the events are written, including when this runs from the
        // permission result.
        binding.switchRemind.setChecked(true)
        CalendarUtils.instance.showToast(
            getString(R.string.open_calendar_success_fb)
        )
        calendarSyncing = false
    }

    fun checkCalendarPermission(requestCode: Int): Boolean {
        val context = requireContext()
        val permissions = CalendarConstants.permissions
        // Every failed check sends a fresh request. The 800 ms delayed task shows the explanation
        // panel only if no result has cleared permissionPending by then, so an answer that comes
        // back quickly never shows it.
        if (!PermissionHelper.hasPermissions(context, permissions)) {
            permissionPending = true
            requestPermissions(permissions, requestCode)
            // show the explanation panel if the system dialog is still pending
            binding.switchRemind.postDelayed({
                if (permissionPending) {
                    setLoadingVisible(true)
                }
            }, 800L)
            // A false return tells the caller to do nothing now, because the result handler will
            // carry out the action.
            return false
        }
        return true
    }

    fun removeCalendarReminders() {
        setLoadingVisible(false)
        // For each meal, the stored event is deleted only when its id is non-zero, but the key is
        // removed in every case. Afterwards every slot reads back as 0L.
        val breakfastId = PrefStore.getInstance("").prefs.getLong("add_calendar_id_breakfast", 0L)
        if (breakfastId != 0L) {
            CalendarUtils.deleteCalendarEvent(requireContext(), breakfastId)
        }
        PrefStore.getInstance("").remove("add_calendar_id_breakfast")
        val lunchId: Long = PrefStore.getInstance("").prefs.getLong("add_calendar_id_lunch", 0L)
        if (lunchId != 0L) {
            CalendarUtils.deleteCalendarEvent(requireContext(), lunchId)
        }
        PrefStore.getInstance("").remove("add_calendar_id_lunch")
        val nightId: Long = PrefStore.getInstance("").prefs.getLong("add_calendar_id_night", 0L)
        if (nightId != 0L) {
            CalendarUtils.deleteCalendarEvent(requireContext(), nightId)
        }
        PrefStore.getInstance("").remove("add_calendar_id_night")
        val dinnerId: Long = PrefStore.getInstance("").prefs.getLong("add_calendar_id_dinner", 0L)
        if (dinnerId != 0L) {
            CalendarUtils.deleteCalendarEvent(requireContext(), dinnerId)
        }
        PrefStore.getInstance("").remove("add_calendar_id_dinner")
        // Marks the switch as off after every slot has been cleared.
        binding.switchRemind.setChecked(false)
        CalendarUtils.instance.showToast(
            getString(R.string.close_calendar_success_fb)
        )
    }

    fun setLoadingVisible(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden panel takes up no layout space.
        binding.conPermission.setVisibility(if (show) View.VISIBLE else View.GONE)
    }
}

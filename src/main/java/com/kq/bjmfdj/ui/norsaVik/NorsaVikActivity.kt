package com.kq.bjmfdj.ui.norsaVik

import android.os.Bundle
import android.widget.Toast
import app.norsavik.NorsaVikCallback
import app.subsidy.SharedRepository
import app.welfare.ViewModelHolder
import com.kq.bjmfdj.base.BaseActivity
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.net.Backend

/** Meal-subsidy page: NorsaVikFragment (its close button finishes this) with the cards and award of gold task 104. */
class NorsaVikActivity : BaseActivity() {
    lateinit var page: NorsaVikFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        page = NorsaVikFragment()
        supportFragmentManager.beginTransaction().replace(android.R.id.content, page).commitNow()
    }

    // After onStart, when the page's view exists.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        page.binding.claimButton.setOnClickListener { claim() }
        Backend.get("api/task/info", mapOf("base_id" to 104)) { r ->
            val task = r?.optJSONObject("data")?.let(GoldTask::from)
            if (task == null || isDestroyed) return@get
            SharedRepository.award = task.gold
            NorsaVikCallback(page, 0)(task)
            showClaim()
            ViewModelHolder.instance.welfareStatus.observe(page.viewLifecycleOwner) { showClaim() }
            ViewModelHolder.instance.refresh()
        }
    }

    // The claim button and open time; a claimed window counts down to the next one.
    private fun showClaim() {
        val now = SharedRepository.current()
        val shown = if (now.contentType == SharedRepository.State.CLAIMED) now.task?.next else now.task
        NorsaVikCallback(page, 1)("%02d:00".format(shown?.item?.start ?: 0))
    }

    // Only an open window's subsidy is claimed; the refreshed status redraws the button.
    private fun claim() {
        val now = SharedRepository.current()
        if (now.contentType == SharedRepository.State.OPEN) Backend.post("welfare/claim", mapOf("kind" to now.taskName())) {
            Toast.makeText(this, if (it != null) "领取成功" else "暂时无法领取", Toast.LENGTH_SHORT).show()
            ViewModelHolder.instance.refresh()
        }
    }
}

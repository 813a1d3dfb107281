// Stand-in for PictureSelector: plays one audio file (extra "audioPath", looping); tap pauses or resumes.
package com.luck.picture.lib

import android.app.Activity
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.TextView
import app.feed.dispatch.DispatchTask

class PicturePlayAudioActivity : Activity() {
    var D: String = ""
    lateinit var E: MediaPlayer
    private lateinit var status: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        D = intent.getStringExtra("audioPath") ?: ""
        status = TextView(this).apply { text = D; setOnClickListener { toggle() } }
        setContentView(status)
        // DispatchTask kind 21 builds E from D, then calls C().
        status.postDelayed(DispatchTask(21, this), 30)
    }

    /** Starts playback and shows it. */
    fun C() {
        E.start()
        status.text = "播放中 $D"
    }

    private fun toggle() {
        if (!::E.isInitialized) return
        if (E.isPlaying) E.pause().also { status.text = "已暂停 $D" } else C()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::E.isInitialized) E.release()
    }
}

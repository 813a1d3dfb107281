package com.kq.bjmfdj

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

// The start command (run.sh): runs the app the way Android does, from the launcher intent or a named
// activity with extras, follows the activities it starts, prints the visible texts and saves a PNG.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        BackendServer.start()
        // The device's calendar provider, for the subsidy page's reminders.
        Robolectric.setupContentProvider(com.android.providers.calendar.CalendarProvider2::class.java, android.provider.CalendarContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        val name = System.getProperty("start.activity").orEmpty()
        var intent: Intent? = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)
        else Intent(app, Class.forName(if ('.' in name) name else findActivity(name)))
        System.getProperty("start.extras").orEmpty().split(' ').filter { '=' in it }.forEach {
            val (k, v) = it.split('=', limit = 2)
            when {
                v.endsWith("L") && v.dropLast(1).toLongOrNull() != null -> intent!!.putExtra(k, v.dropLast(1).toLong())
                v.toIntOrNull() != null -> intent!!.putExtra(k, v.toInt())
                v == "true" || v == "false" -> intent!!.putExtra(k, v.toBoolean())
                else -> intent!!.putExtra(k, v)
            }
        }
        var top: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            top = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.let {
                println("[dialog] " + texts(it.window!!.decorView).joinToString(" | "))
                it.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick() // the agreement: 同意
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
            }
            intent = shadowOf(app).nextStartedActivity
        }
        val root = top!!.window.decorView
        println("[screen] " + top.javaClass.simpleName)
        texts(root).forEach { println(it) }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        val out = File("target/screen.png")
        out.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        println("[png] " + out.absolutePath)
    }

    private fun findActivity(simple: String): String =
        RuntimeEnvironment.getApplication().packageManager.getPackageInfo(RuntimeEnvironment.getApplication().packageName, 1)
            .activities.first { it.name.endsWith(".$simple") }.name

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

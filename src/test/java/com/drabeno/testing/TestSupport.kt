/*
 * Robolectric test helpers: they read private static state by reflection (AppController's
 * interstitial, FileProvider's cache), drive views with clicks, text watchers and synthetic
 * touches, and drain the main looper so that callbacks posted by other threads run before a test
 * checks its result.
 */
package com.drabeno.testing

import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.drabeno.testing.ads.InterstialClass
import com.drabeno.testing.utils.AppController
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The interstitial that AppController requested at start. */
fun interstitial() = (AppController::class.java.getDeclaredField("mInterstialClass")
    .apply { isAccessible = true }.get(null) as InterstialClass).ad

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

/**
 * FileProvider keeps the storage root it saw first in a static cache, and Robolectric gives each
 * test a new one: a test that shares or opens files starts with an empty cache.
 */
fun freshFileProvider() = (FileProvider::class.java.getDeclaredField("sCache")
    .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

fun storage(path: String) = File(Environment.getExternalStorageDirectory(), path)

/** Runs the main thread's work until condition holds, while other threads do theirs. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Sleeping gives worker threads, such as DownloadRequest's download thread, time to work;
        // idling then runs what they posted to the main thread.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun TextView.onTextChanged(action: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    // Only the text after each change reaches action; the other two callbacks do nothing.
    override fun afterTextChanged(s: Editable) = action(s.toString())
})

/** A finger's tap on the row at position, as RecyclerTouchListener sees it. */
fun tap(list: RecyclerView, position: Int) {
    // Idling first lets pending layout place the rows, else the view holder can be null and !!
    // throws.
    shadowOf(Looper.getMainLooper()).idle()
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    // The row's centre in the list's coordinates: a row at top 100 and 48 high is hit at y 124.
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val now = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }
}

package com.drabeno.testing

import android.os.Environment
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.drabeno.testing.ads.InterstialClass
import com.drabeno.testing.utils.AppController
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The interstitial that AppController requested at start. */
fun interstitial() = (AppController::class.java.getDeclaredField("mInterstialClass")
    .apply { isAccessible = true }.get(null) as InterstialClass).ad

fun storage(path: String) = File(Environment.getExternalStorageDirectory(), path)

/** Runs the main thread's work until condition holds, while other threads do theirs. */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun TextView.onTextChanged(action: (String) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable) = action(s.toString())
})

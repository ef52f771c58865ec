package com.daltelor.watermark.today

import android.os.Looper
import org.robolectric.Shadows.shadowOf

object TestUtil {

    /** Idles the main looper until [condition] holds: results from background threads land there. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

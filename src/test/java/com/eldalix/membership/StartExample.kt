package com.eldalix.membership

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.eldalix.membership.activity.HomeActivity
import com.eldalix.membership.activity.InitActivity
import com.eldalix.membership.server.MembershipServer
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Starts the server stand-in, then the application and the
 * launcher activity as a phone would, lets the app go on by itself and prints each screen that shows.
 * Where a screen waits for the user (the guide), it swipes to the last page and taps the visible button.
 */
class StartExample : AppTest() {
    /**
     * Gives each screen time to run its own start work and post the next screen before checking
     * for it.
     */
    @Test
    fun start() {
        println("server stand-in: ${MembershipServer.start()}")
        var activity: Activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        while (true) {
            settle(2000)
            println("== ${activity.javaClass.simpleName}: ${texts(activity).joinToString(" | ")}")
            if (activity is HomeActivity) return
            var next = shadowOf(app).nextStartedActivity
            // Some screens move on only after a delay, so a longer wait comes first before the
            // screen is taken as waiting for the user.
            if (next == null) {
                settle(6000)
                next = shadowOf(app).nextStartedActivity
            }
            if (next == null) {
                // The guide's button shows only on its last page; screens without a pager skip
                // this step.
                pager(activity.window.decorView)?.let { it.currentItem = it.adapter!!.count - 1 }
                settle(500)
                val button = visibleButton(activity.window.decorView) ?: error("${activity.javaClass.simpleName} waits")
                println("   (tap \"${button.text}\")")
                button.performClick()
                waitFor("next screen") { shadowOf(app).nextStartedActivity.also { next = it } != null }
            }
            // Built from the started intent itself, so its extras reach the new screen.
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    private fun pager(view: View): ViewPager? = when (view) {
        is ViewPager -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { pager(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun visibleButton(view: View): Button? = when {
        !view.isShown -> null
        view is Button -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { visibleButton(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}

/*
 * Shows the home layout with its toolbar set as the action bar and an options menu inflated from
 * menu_main. The floating button shows a Snackbar with placeholder text, and the settings item is
 * consumed without doing anything.
 */
package com.eldalix.membership.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.eldalix.membership.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_home.*

class MainActivity : AppCompatActivity() {

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)

        fab.setOnClickListener(FabClickListener)
    }

    override
    fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the settings item as handled, so it is not passed to the
            // superclass.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    // This single stateless object serves as the listener, so no new instance is created per
    // activity.
    private object FabClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show()
        }
    }
}

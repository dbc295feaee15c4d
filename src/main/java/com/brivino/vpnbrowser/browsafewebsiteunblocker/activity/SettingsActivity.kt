/*
 * Settings screen that shows a root preferences fragment and pushes nested screens onto the
 * fragment back stack, each named and tagged by its title. A title stack and the titleDepth
 * counter track what the toolbar shows, and the back-stack listener drops a title when the entry
 * count falls below the depth. The root fragment's onAttached callback opens each nested screen,
 * and it does nothing while the activity is paused.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.activity.BaseActivity
import app.download.dialogs.PreferencesFragment
import app.download.dialogs.TitledFragment
import com.brivino.consentagreementlibrary.ConsentChecker
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import common.extensions.hasGingerbread
import java.util.Stack

class SettingsActivity : BaseActivity() {
  /**
   * Count of titles pushed, root included; once settled it is one more than the back-stack entry
   * count.
   */
  private var titleDepth: Int = 0
  private val titleStack = Stack<String?>()

  override fun onConnectionChanged(isConnected: Boolean) {}

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_settings)
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    val rootTitle = getString(R.string.settings)
    titleStack.push(rootTitle)
    titleDepth++
    title = rootTitle
    // A recreated activity gets back its nested screens, each named by its title.
    for (i in 0 until supportFragmentManager.backStackEntryCount) {
      titleStack.push(supportFragmentManager.getBackStackEntryAt(i).name)
      titleDepth++
    }
    title = titleStack.lastElement()
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    updateBackIcon()
    supportFragmentManager.addOnBackStackChangedListener {
      val expectedTitleNumber = titleDepth - 1
      // With the root and two nested screens titleDepth is 3; going back leaves 1 entry, and 1 + 1
      // <= 2, so one title is popped and depth becomes 2. A push raises depth before its commit,
      // so the listener's later call does not pop.
      if (1 + supportFragmentManager.backStackEntryCount <= expectedTitleNumber) {
        titleDepth--
        if (!titleStack.empty()) {
          titleStack.pop()
        }
        title = if (titleStack.empty()) "" else titleStack.lastElement()
      }
    }

    // A recreated activity keeps its restored root fragment, which gets the callback again, and
    // adds no second one.
    val restoredRoot = supportFragmentManager.findFragmentByTag(rootTitle) as TitledFragment?
    val settingsFragment: TitledFragment = (restoredRoot ?: PreferencesFragment()).apply {
      onAttached = { fragment ->
        if (!isPaused) {
          title = fragment.getTitle(this@SettingsActivity)
          // The tag check keeps a screen with the same title from being stacked twice.
          if (supportFragmentManager.findFragmentByTag(title.toString()) == null) {
            titleDepth++
            supportFragmentManager.beginTransaction().apply {
              replace(R.id.content_frame, fragment, title.toString())
              addToBackStack(title.toString())
              commit()
            }
            titleStack.push(title.toString())
          }
        }
      }
    }
    if (restoredRoot == null) {
      supportFragmentManager.beginTransaction().apply {
        replace(R.id.content_frame, settingsFragment, rootTitle)
        commit()
      }
    }
  }

  fun updateBackIcon() {
    // Only the dark theme tints the back arrow white; otherwise the default indicator stays.
    if (isDarkThemeEnabled()) {
      val drawable = ContextCompat.getDrawable(this, R.drawable.ic_navigation_bar_back)?.apply {
        setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
      }
      supportActionBar?.setHomeAsUpIndicator(drawable)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    if (item != null) {
      when (item.itemId) {
        android.R.id.home ->
          if (this.hasGingerbread()) {
            onBackPressed()
          }
      }
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Starts true, so onAttached does nothing until the first onResume.
   */
  private var isPaused = true

  override fun onPause() {
    isPaused = true
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    isPaused = false
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A confirmed consent withdrawal closes settings and reports OK to the caller; other results
    // on that code are ignored.
    if (requestCode == ConsentChecker.INSTANCE.withdrawalResultCode) {
      if (resultCode == Activity.RESULT_OK) {
        setResult(Activity.RESULT_OK)
        finish()
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }

  }


}

/*
 * When called, returns the private app directory named by path from the tab's app context, which
 * getDir creates if it does not exist.
 */
package app.ui.tabs.icon

import android.content.Context
import java.io.File
import java.util.concurrent.Callable

internal class CacheDirCallable(private val tab: BrowserTab, private val path: String) :
  Callable<File> {
    override fun call(): File {
      return tab.appContext.getDir(path, Context.MODE_PRIVATE)
    }
  }

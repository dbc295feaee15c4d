package app.ui.tabs.icon

import android.content.Context
import java.util.concurrent.Callable

internal class CacheDirCallable<V>(private val context: BrowserTab, private val path: String) :
  Callable<V> {
    override fun call(): V {
      // The cast is unchecked, so V must be File or the caller fails.
      return context.appContext.getDir(path, Context.MODE_PRIVATE) as V
    }
  }

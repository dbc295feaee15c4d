package app.ui.tabs.icon

import io.reactivex.functions.Consumer

// Ignores the emitted value
internal object StringConsumer : Consumer<String> {
  /**
   * A null value is dropped too.
   */
  override fun accept(icon: String?) {
  }
}

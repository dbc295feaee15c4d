package app.ui.tabs.icon

import v.c.x.b

// Ignores the emitted value
internal object StringConsumer : b<String> {
  /**
   * A null value is dropped too.
   */
  override fun accept(icon: String?) {
  }
}

/*
 * Follows a sheet's BottomSheetBehavior to update the dialog's header while it is dragged and to
 * dismiss the dialog once the sheet is hidden. Dismissal is skipped when the dialog's activity is
 * missing or not alive.
 */
package app.ui.sheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.util.ActivityUtils
import kotlin.math.abs

internal class SheetStateCallback(private val dialog: SheetDialogFragment<*>) :
  BottomSheetBehavior.BottomSheetCallback() {
  private val threshold = 0.15
  /**
   * This is the offset last passed to applySlideOffset. Starting from 0, a slide to 0.1 is
   * ignored, while 0.2 exceeds the 0.15 threshold, gets applied and becomes the new reference.
   */
  private var lastSlideOffset = 0f
  override fun onSlide(
    bottomSheet: View,
    slideOffset: Float
  ) {
    // Only update the header once the sheet has moved noticeably
    if (abs(slideOffset - lastSlideOffset) > threshold) {
      SheetDialogFragment.applySlideOffset(dialog, slideOffset)
      lastSlideOffset = slideOffset
    }
  }

  override fun onStateChanged(
    bottomSheet: View,
    newState: Int
  ) {
    // Dismissing without a live activity is avoided by returning early.
    if (dialog.activity == null || !ActivityUtils.isAlive(dialog.activity!!)) {
      return
    }
    when (newState) {
      BottomSheetBehavior.STATE_HIDDEN ->
        dialog.dismiss()
    }
  }
}

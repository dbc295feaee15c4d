/*
 * Shows a child fragment of type T inside a bottom sheet dialog built on ProxyDialogBase.
 * Factory.create puts the child's class name, the title and a full-height flag into the arguments.
 * inflateContent reads the class name, then either keeps a child restored under its simple-name
 * tag or builds a new one and adds it to the content layout. onViewCreated keeps the root view and
 * sets the title. onShow then uses that root view to reach the BottomSheetBehavior, attaches
 * SheetStateCallback, expands the sheet and passes the child to onFragmentReady.
 */
package app.ui.sheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.ui.dialog.ProxyDialogBase
import com.brivino.vpnbrowser.browsafewebsiteunblocker.controller.Presenter
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class SheetDialogFragment<T : Fragment> : ProxyDialogBase() {
  /**
   * Invoked at the end of onShow with the child fragment, so it must be set before the dialog is
   * shown to take effect.
   */
  var onFragmentReady: ((T) -> Unit)? = null
  var title: String? = null
  /**
   * Assigned in inflateContent, from either the restored child or a new instance, and read in
   * onShow.
   */
  lateinit var fragment: T
  /**
   * Set in onViewCreated, and onShow takes its parent as the bottom sheet view, so onShow depends
   * on onViewCreated having run.
   */
  lateinit var rootView: View
  val fragmentTag: String?
    get() = arguments?.getString("FragmentNameIntentExtra")
  /**
   * Reads and writes the base class's dismissListener, so a host set here also receives the onShow
   * call.
   */
  var host: Presenter?
    get() = dismissListener
    set(value) { dismissListener = value }
  override fun inflateContent(layout: FrameLayout) {
    if (arguments != null && arguments!!.containsKey("FragmentNameIntentExtra")) {
      val className: String =
        arguments!!.getString("FragmentNameIntentExtra")!!
      val fragmentClass =
        Class.forName(className) as Class<T>
      // A sheet recreated from saved state already holds its restored child, which is kept.
      val restored = childFragmentManager.findFragmentByTag(fragmentClass.simpleName)
      if (restored != null) {
        fragment = restored as T
        return
      }
      val transaction =
        childFragmentManager.beginTransaction()
      // Takes the first public constructor and calls it with no arguments, which only succeeds if
      // that constructor takes none.
      fragment = fragmentClass.constructors[0].newInstance() as T
      transaction.add(layout.id, fragment, fragmentClass.simpleName)
      transaction.commit()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    rootView = view
    // The `!!` needs arguments to be non-null, as create guarantees, and the title view is only
    // changed when the title key is present.
    if (arguments?.containsKey(
        "DialogTitleIntentExtra"
      )!!
    ) {
      dialogTitle.text =
        arguments?.getString("DialogTitleIntentExtra")!!
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onShow(di: DialogInterface?) {
    dismissListener?.onShow()
    // The root view's parent is the container that carries the BottomSheetBehavior.
    val parent = rootView.parent as View
    val bottomSheetBehavior = BottomSheetBehavior.from(parent)
    bottomSheetBehavior
      .setBottomSheetCallback(SheetStateCallback(this))
    // Forces full expansion on show instead of leaving the sheet at its collapsed height.
    bottomSheetBehavior
      .setState(BottomSheetBehavior.STATE_EXPANDED)
    onFragmentReady?.invoke(fragment)
  }

  companion object Factory {
    fun <T : Fragment> create(
      title: String,
      classType: Class<T>,
      fullHeight: Boolean
    ): SheetDialogFragment<T> {
      val sheet = SheetDialogFragment<T>()
      sheet.title = title
      val bundle = Bundle()
      bundle.putString(
        "FragmentNameIntentExtra",
        classType.name
      )
      bundle.putString(
        "DialogTitleIntentExtra",
        title
      )
      bundle.putBoolean(
        "FullHeightDialog",
        fullHeight
      )
      sheet.arguments = bundle
      return sheet
    }

    // Swaps the top layout for the separator and close button once the sheet is mostly expanded
    fun <T : Fragment> applySlideOffset(
      dialog: SheetDialogFragment<T>,
      slideOffset: Float
    ) {
      // For example, an offset of 0.8 hides the top layout and shows the separator and close
      // button, while 0.5 restores the top layout.
      if (slideOffset >= 0.75f) {
        dialog.topLayout.visibility = View.GONE
        dialog.separator?.visibility = View.VISIBLE
        dialog.closeButton?.visibility = View.VISIBLE
      } else {
        dialog.topLayout.visibility = View.VISIBLE
        dialog.separator?.visibility = View.GONE
        dialog.closeButton?.visibility = View.GONE
      }
    }
  }
}

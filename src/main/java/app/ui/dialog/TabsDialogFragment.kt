/*
 * Shows the open tabs in a dialog, with a plus button that shows an interstitial ad and then
 * closes the dialog. When tabsController is set, onViewCreated builds a TabsAdapter over its tabs
 * manager and wires three callbacks: selecting switches tabs, closing forwards to the controller
 * and refreshes the list, and long-pressing saves state and offers close actions. Each callback
 * casts the controller to HomeFragment. onResume redraws the list, and onDestroyView drops the
 * adapter.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.tabs.TabsAdapter
import app.downloads.ActivityNavigateFunction
import app.downloads.CloseAllTabsAction
import app.downloads.CloseOtherTabsAction
import app.downloads.CloseTabAction
import app.downloads.HomeFragment
import app.home.HomeEventListener
import app.ui.animation.TabItemAnimator
import app.util.UrlHelper
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

class TabsDialogFragment : ProxyDialogBase() {

    private var tabsRecyclerView: RecyclerView? = null
    private var tabsAdapter: TabsAdapter? = null
    /**
     * Must be set before onViewCreated. When it is null, no adapter is built and the list stays
     * empty.
     */
    var tabsController: HomeEventListener? = null

    override fun inflateContent(layout: FrameLayout) {
        layout.addView(layoutInflater.inflate(R.layout.fragment_tabs, layout, false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the null-safe calls in onResume and in the callbacks do nothing once the view
        // is gone.
        tabsAdapter = null
    }

    override fun onResume() {
        super.onResume()
        tabsAdapter?.notifyDataSetChanged()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actionButton.setImageResource(R.drawable.ic_action_plus)

        if (nightMode) {
            actionButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
        // The interstitial is shown only when a controller exists, and the dialog dismisses either
        // way.
        actionButton.setOnClickListener(ClickAdapter {
            tabsController?.let {
                (it as HomeFragment).showInterstitialAd()
            }
            dismiss()
        })
        actionButton.visibility = View.VISIBLE
        dialogTitle.text = getString(R.string.tabs)
        val layoutManager = LinearLayoutManager(context)
        val itemAnimator = TabItemAnimator()
        // Change animations are off and take 0 ms, so notifyDataSetChanged redraws rows without
        // animating changes. Adds, removes and moves animate for 200 ms.
        itemAnimator.supportsChangeAnimations = false
        itemAnimator.addDuration = 200
        itemAnimator.changeDuration = 0
        itemAnimator.removeDuration = 200
        itemAnimator.moveDuration = 200
        tabsRecyclerView = view.findViewById(R.id.tabs_list)
        // Set the TabsAdapter
        tabsController?.let {
            val tabsManager = it.tabsManager()
            // Reads the tabs manager again when called, rather than using the one captured when
            // the adapter was built.
            val onTabSelected: (position: Int) -> Unit = { position ->
                tabsController?.let { controller ->
                    controller as HomeFragment
                    val currentTabsManager = controller.tabsManager()
                    val selectedTab = currentTabsManager.getTab(position)
                    // Picking the tab that is already current only dismisses the dialog.
                    // Otherwise, a blank URL returns to the home screen, while a null or non-blank
                    // URL enters search mode, and then the browser controller switches to that
                    // position.
                    if (selectedTab != currentTabsManager.currentTab) {
                        selectedTab?.let { tab ->
                            val url = tab.webView?.url
                            if (url != null && UrlHelper.isBlankUrl(url)) {
                                controller.showHome(false, true, true, false)
                            } else {
                                controller.enterSearchMode()
                            }
                        }
                        controller.browserController?.selectTab(position)
                    }
                }
                dismiss() // Dismiss the dialog after handling the selection
            }

            val onTabClosed: (position: Int) -> Unit = { position ->
                // Hide the dialog if it was the last tab being shown
                if (tabsAdapter?.itemCount == 1) {
                    dismiss()
                }
                tabsController?.onTabClosed(position)
                tabsAdapter?.notifyDataSetChanged()
            }

            val onTabLongClicked: (position: Int) -> Unit = { position: Int ->
                tabsController?.let { controller ->
                    val homeFragment = controller as HomeFragment
                    // Negative positions are ignored, and nothing is shown while the fragment has
                    // no activity.
                    if (position >= 0) {
                        val activity = homeFragment.activity
                        if (activity != null) { // Ensure activity is not null
                            // Save the tab state
                            homeFragment.tabsManager().saveState()
                            // Show the context menu
                            val normalActions = arrayOf(
                                    DialogAction(R.string.close_tab, false, CloseTabAction(homeFragment, position)),
                                    DialogAction(R.string.close_other_tabs, false, CloseOtherTabsAction(homeFragment, position)),
                                    DialogAction(R.string.close_all_tabs, false, CloseAllTabsAction(homeFragment, position))
                            )
                            // Offers close-this, close-others and close-all, each given the
                            // long-pressed position. ActivityNavigateFunction gets the same
                            // activity, fragment and position.
                            DialogUtils.showDialog(
                                    activity,
                                    R.string.dialog_title_close_browser,
                                    normalActions,
                                    ActivityNavigateFunction(activity, homeFragment, position)
                            )
                        }
                    }
                }
            }

            // useWhiteText follows night mode, matching the white tint given to the plus button.
            tabsAdapter = TabsAdapter(context!!, tabsManager).apply {
                useWhiteText = nightMode
                this.onTabSelected = onTabSelected // Set the onTabSelected callback
                this.onTabClosed = onTabClosed // Set the onTabClosed callback
                this.onTabLongClicked = onTabLongClicked // Long click listener
            }
            tabsRecyclerView?.let {
                it.setLayerType(View.LAYER_TYPE_NONE, null)
                it.itemAnimator = itemAnimator
                it.layoutManager = layoutManager
                it.adapter = tabsAdapter
                // A fixed size lets RecyclerView skip measuring itself again when items change.
                it.setHasFixedSize(true)
            }
        }
    }

    companion object {
        /**
         * The flag is kept in the arguments under "FullHeightDialog", and the fragment framework
         * restores arguments when the fragment is recreated.
         */
        fun newInstance(fullscreenDialog: Boolean): TabsDialogFragment {
            val fragment = TabsDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean("FullHeightDialog", fullscreenDialog)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Shows the browser content layout and ties the selected proxy to this fragment's lifecycle.
 * onCreate takes the preferences and proxy helper from the app component. When proxy choice 2 is
 * selected, onStart binds to an installed router service through the helper's connection, and
 * onStop hands shutdown to proxyUtils.stop(). onResume navigates and applies the proxy only after
 * its owner has assigned tabsManager.
 */
package com.brivino.vpnbrowser.browsafewebsiteunblocker.fragment

import com.brivino.vpnbrowser.browsafewebsiteunblocker.browser.TabsManager
import app.preference.UserPreferences
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.util.ProxyUtils
import app.util.ThemeUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R

/**
 * The primary fragment which displays the current tab.
 */
class BrowserFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentFrame: FrameLayout

    lateinit var userPreferences: UserPreferences
    /**
     * Its color is set from the theme's primary color each time the view is created.
     */
    private val background = ColorDrawable()

    /**
     * Not assigned in this class, so onResume checks whether it is initialized before using it.
     */
    lateinit var tabsManager: TabsManager

    lateinit var proxyUtils: ProxyUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onStart, which reads proxyUtils without an initialization check.
        val component = BrowserApp.appComponent
        userPreferences = component.userPreferencesProvider.get()
        proxyUtils = component.proxyUtilsProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.browser_content, container, false)

    override fun onResume() {
        super.onResume()

        if (::tabsManager.isInitialized) {
            // A detached fragment has no activity, and then both calls are skipped.
            activity?.let {
                tabsManager.navigateTo(it)
                proxyUtils.applyProxy(it)
            }
        }
    }

    /**
     * Binds to the I2P router service when that proxy is selected.
     *
     * @see android.content.Context.BIND_AUTO_CREATE
     */
    override fun onStart() {
        super.onStart()
        proxyUtils.also { utils ->
            val hostActivity = activity!!
            if (utils.userPreferences.proxyChoice == 2) {
                val helper = utils.routerConnection
                // Set before binding, so the bound callback can reach the host activity this call
                // captured.
                helper.callback = { utils.onRouterBound(hostActivity) }
                // The first installed package wins, checked in this order; if none is installed
                // the intent is null.
                var intent: Intent? = when {
                    helper.isAppInstalled("net.i2p.android") ->
                        Intent("net.i2p.android.router.service.IRouterState")
                                .setClassName("net.i2p.android", "net.i2p.android.router.service.RouterService")
                    helper.isAppInstalled("net.i2p.android.donate") ->
                        Intent("net.i2p.android.router.service.IRouterState")
                                .setClassName("net.i2p.android.donate", "net.i2p.android.router.service.RouterService")
                    helper.isAppInstalled("net.i2p.android.router") ->
                        Intent("net.i2p.android.router.service.IRouterState")
                                .setClassName("net.i2p.android.router", "net.i2p.android.router.service.RouterService")
                    else -> null
                }
                // In debug mode an installed debug router overrides the package chosen above, or is
                // bound on its own.
                if (helper.isDebug && helper.isAppInstalled("net.i2p.android.debug")) {
                    intent = (intent ?: Intent("net.i2p.android.router.service.IRouterState"))
                            .setClassName("net.i2p.android.debug", "net.i2p.android.router.service.RouterService")
                }
                // A null intent means no router package was found, so nothing is bound and isBound
                // keeps its old value.
                if (intent != null) {
                    intent.toString()
                    try {
                        // BIND_AUTO_CREATE starts the service if needed; the returned flag says
                        // whether the system will deliver a connection.
                        helper.isBound = helper.context.bindService(intent, helper.serviceConnection, Context.BIND_AUTO_CREATE)
                    } catch (e: SecurityException) {
                        // If the system refuses the bind, the cached router state is cleared so
                        // the helper reads as unbound.
                        helper.routerState = null
                        helper.isBound = false
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the binding made in onStart, so each start and stop cycle releases what it
        // acquired.
        proxyUtils.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentFrame = view.findViewById(R.id.content_frame)

        // Runs on every view creation, not only on the first.
        userPreferences.loadDefaults()

        with (context!!) {
            background.color = ThemeUtils.themeColor(this, R.attr.colorPrimary)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

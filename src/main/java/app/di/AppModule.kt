/*
 * Supplies one UserPreferences over the app's default shared preferences and one ProxyUtils built
 * from it. Each is kept as a singleton for the life of the component.
 */
package app.di

import android.preference.PreferenceManager
import app.preference.UserPreferences
import app.util.ProxyUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val app: BrowserApp) {

    @Provides
    @Singleton
    fun provideUserPreferences(): UserPreferences =
        UserPreferences(PreferenceManager.getDefaultSharedPreferences(app))

    @Provides
    @Singleton
    fun provideProxyUtils(userPreferences: UserPreferences): ProxyUtils = ProxyUtils(app, userPreferences)
}

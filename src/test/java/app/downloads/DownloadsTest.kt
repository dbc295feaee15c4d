/*
 * Robolectric tests that follow downloads from start to finish. A web view's download listener
 * stores an item and queues a system request. The completion broadcast fills the main screen's
 * list, tapping a row opens the file, a repeated URL is refused, and delete-all empties the list.
 * setUp sends RxJava's io and main-thread work to the trampoline scheduler so stores and UI
 * updates finish inside each call, then starts the shared DownloadManager. The helpers store
 * items, host DownloadsFragment in a bare activity, and lay out its list so that its rows exist.
 */
package app.downloads

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.download.store.DownloadItem
import app.download.store.DownloadManager
import app.util.DownloadUtils
import com.brivino.vpnbrowser.browsafewebsiteunblocker.BrowserApp
import com.brivino.vpnbrowser.browsafewebsiteunblocker.R
import com.brivino.vpnbrowser.browsafewebsiteunblocker.activity.MainActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Read again on every access, so each use sees the preferences object the app component holds
     * at that moment.
     */
    private val prefs get() = BrowserApp.appComponent.userPreferencesProvider.get()
    /**
     * The platform download service, whose Robolectric shadow records queued requests; this is not
     * the app's own DownloadManager store.
     */
    private val systemManager get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Called in every test so the singleton store is bound to this test's application before
        // any add or query.
        DownloadManager.getInstance().init(app)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    /**
     * Each name gets downloadId i + 1, so store("a.zip") gives id 1, which the completion
     * broadcast below refers to; blockingGet waits until the insert has finished.
     */
    private fun store(vararg names: String) = names.forEachIndexed { i, name ->
        DownloadManager.getInstance().addDownload(DownloadItem().apply {
            url = "http://127.0.0.1/$name"; title = name; size = "1 kB"; downloadId = i + 1L
        }).blockingGet()
    }

    private fun showDownloads(): Pair<AppCompatActivity, DownloadsFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The app theme is set before the fragment is added, so its layout inflates under
        // R.style.AppTheme.
        activity.setTheme(R.style.AppTheme)
        val fragment = DownloadsFragment()
        // commitNow attaches the fragment at once, and idling the looper then runs the loading
        // work it posted.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return activity to fragment
    }

    private fun list(fragment: DownloadsFragment) = fragment.view!!.findViewById<RecyclerView>(R.id.downloads_recycler_view).apply {
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition(0) returns null.
        measure(0, 0); layout(0, 0, 1000, 2000)
    }

    @Test
    fun pageDownloadGoesToTheSettingsFolderAndIsListed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val webView = activity.tabsManager().currentTab!!.webView!!

        // The content disposition is null, so the stored name must come from the URL's last path
        // segment.
        shadowOf(webView).downloadListener.onDownloadStart(
            "http://127.0.0.1/files/report.pdf", "agent", null, "application/pdf", 2048)

        val stored = DownloadManager.getInstance().getDownloads(app).blockingGet().single()
        assertEquals("http://127.0.0.1/files/report.pdf", stored.url)
        // The stored downloadId is the key of the queued system request, which ties the app's
        // record to the platform request.
        val request = shadowOf(systemManager).getRequest(stored.downloadId)
        assertEquals(File(prefs.downloadPath, "report.pdf").path, shadowOf(request).destination.path)
        val (_, fragment) = showDownloads()
        val row = list(fragment).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("report.pdf", row.findViewById<android.widget.TextView>(R.id.file_name).text.toString())
    }

    @Test
    fun completedDownloadReachesTheMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val downloads = activity.pagerAdapter.downloads
        // The main screen's downloads adapter stays null until the first completed download
        // arrives.
        assertEquals(null, downloads.downloadsAdapter)
        store("a.zip")

        // Extra id 1 matches the item that store("a.zip") saved, so the receiver can find it.
        app.sendBroadcast(Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 1L))
        ShadowLooper.idleMainLooper()

        assertEquals(1, downloads.downloadsAdapter!!.downloadList.size)
    }

    @Test
    fun tapOpensTheFileFromTheDownloadFolder() {
        store("song.mp3")
        val (activity, fragment) = showDownloads()

        list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The file is offered through a content URI, and its MIME type is taken from the .mp3
        // extension.
        assertEquals("content", intent.data!!.scheme)
        assertEquals("song.mp3", intent.data!!.lastPathSegment)
        assertEquals("audio/mpeg", intent.type)
    }

    @Test
    fun aUrlIsStoredOnce() {
        store("a.zip")
        val again = DownloadItem().apply { url = "http://127.0.0.1/a.zip"; title = "a.zip"; downloadId = 9 }

        // The URL is already stored, so the add returns false even though the downloadId (9) and
        // the missing size differ, and the count stays at one.
        assertEquals(false, DownloadManager.getInstance().addDownload(again).blockingGet())
        assertEquals(1, DownloadManager.getInstance().getDownloads(app).blockingGet().size)
    }

    @Test
    fun deleteAllEmptiesTheList() {
        store("a.zip", "b.zip")
        val (_, fragment) = showDownloads()

        // A long press opens a confirmation dialog, and its positive button deletes every stored
        // download.
        list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(DownloadManager.getInstance().getDownloads(app).blockingGet().isEmpty())
        // Once the list is empty, the empty-state layout is shown.
        assertEquals(View.VISIBLE, fragment.view!!.findViewById<View>(R.id.no_downloads_layout).visibility)
    }
}

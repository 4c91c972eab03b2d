/*
 * Drives the settings tab of MainActivity under Robolectric. Each test launches the app, gets the
 * settings list from settings() and taps rows by adapter position: 0 is the push switch, 1 article
 * language, 2 interface language, 3 privacy policy and 4 contacts. The assertions read
 * ProfileStorage, the FirebaseMessaging topics and the intents the application shadow recorded.
 * They also check the screens those intents start. setUp turns the first-launch flag off before
 * every test, and every test casts launch()'s result to MainActivity.
 */
package com.quanetra.tconews.ui.main.settings

import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.quanetra.tconews.AppTest
import com.quanetra.tconews.Ghost
import com.quanetra.tconews.R
import com.quanetra.tconews.app
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.followStarts
import com.quanetra.tconews.launch
import com.quanetra.tconews.openTab
import com.quanetra.tconews.start
import com.quanetra.tconews.tap
import com.quanetra.tconews.ui.main.MainActivity
import com.quanetra.tconews.ui.splash.SplashActivity
import com.quanetra.tconews.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The settings tab, its language dialogs, the privacy policy and contacts screens.
 */
class SettingsTest : AppTest() {

    @Before
    fun setUp() {
        // Runs before each test. OnboardingTest shows that finishing onboarding clears this flag,
        // so here it is cleared up front instead.
        ProfileStorage.setFirstLaunch(false)
    }

    /** Selects the settings tab of [main] and returns its list once all five rows are laid out. */
    private fun settings(main: MainActivity): RecyclerView {
        val list = (main.openTab(R.id.navigation_settings) as SettingsFragment).requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // Position 4 is the last of the five rows, so waiting for its view holder lets row() look
        // up any position from 0 to 4 without hitting its !!.
        waitFor("the settings rows") { list.findViewHolderForAdapterPosition(4) != null }
        return list
    }

    /**
     * The !! makes a position with no bound view holder fail at once with a NullPointerException
     * instead of returning null.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    /**
     * Robolectric's nextStartedActivity removes the intent it returns from the recorded queue, so
     * each call consumes one start and a second call sees the next one or null.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun pushSwitchStoresSettingSubscribesAndIsRememberedOnRebind() {
        val main = launch() as MainActivity
        // switch() is a function, not a val, so each call reselects the tab and finds row 0 again;
        // after the tab change it asserts on the row as bound then, not a view captured earlier.
        fun switch() = settings(main).row(0).findViewById<Switch>(R.id.bnSwitch)
        // On a fresh profile, push starts out enabled.
        assertTrue(switch().isChecked)

        tap(switch())
        assertFalse(ProfileStorage.getPushEnabled())
        // Unchecking turns off both the stored setting and the membership of "general" in the
        // topics.
        assertFalse("general" in FirebaseMessaging.getInstance().topics)

        // Moving to the feed tab and back through settings() rebinds row 0, so its unchecked state
        // must come from ProfileStorage, not from the old view.
        main.findViewById<BottomNavigationView>(R.id.navigationView).selectedItemId = R.id.navigation_feed
        assertFalse(switch().isChecked)
        tap(switch())
        assertTrue(ProfileStorage.getPushEnabled())
        assertTrue("general" in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun articleLanguageDialogStoresCodeShowsItsLabelAndRelaunches() {
        val list = settings(launch() as MainActivity)
        assertEquals("English", list.text(1, R.id.defaultValue))
        // Index of the item the dialog should show as checked: 2 (English, the default label
        // asserted above) at first, then the index picked on the previous pass.
        var checked = 2
        // Items are listed Kazakh, Russian, English; the article code for Kazakh is "kz", while
        // the interface test below expects "kk".
        for ((index, code, label) in listOf(Triple(0, "kz", "Қазақша"), Triple(1, "ru", "Русский"), Triple(2, "en", "English"))) {
            tap(list.row(1))
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(listOf("Қазақша", "Русский", "English"), shadowOf(dialog).items.map { it.toString() })
            assertEquals(checked, dialog.listView.checkedItemPosition)
            shadowOf(dialog).clickOnItem(index)
            assertEquals(code, ProfileStorage.getArticleLanguage())
            // Each choice must start SplashActivity; the intent is consumed here, so the next pass
            // checks its own start.
            assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
            // The label is polled rather than read at once. The pass ends when row 1 shows the
            // label of the language just chosen.
            waitFor("the $label label") { list.text(1, R.id.defaultValue) == label }
            checked = index
        }
    }

    @Test
    fun interfaceLanguageDialogStoresCodeAndAppStringsFollowAfterRelaunch() {
        var main = launch() as MainActivity
        // Each entry is the dialog index, the code expected in storage, and six expected strings:
        // the four bottom navigation titles, then the title and value of row 2.
        for ((index, code, texts) in listOf(
            Triple(1, "ru", listOf("Лента", "Поиск", "Закладки", "Настройки", "Язык интерфейса", "Русский")),
            Triple(0, "kk", listOf("Жаңалықтар", "Іздеу", "Бетбелгілер", "Баптаулар", "Интерфейс тілі", "Қазақша")),
            Triple(2, "en", listOf("Feed", "Search", "Bookmarks", "Settings", "Interface language", "English"))
        )) {
            tap(settings(main).row(2))
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
            assertEquals(code, ProfileStorage.getInterfaceLanguage())
            // From here on, strings are read from the activity that followStarts returns, not from
            // the one the dialog was opened in.
            main = followStarts(main) as MainActivity
            val menu = main.findViewById<BottomNavigationView>(R.id.navigationView).menu
            val list = settings(main)
            // Reads menu items 0 to 3, then appends the title and value of row 2, giving six
            // strings compared in order with texts.
            val shown = (0 until 4).map { menu.getItem(it).title.toString() } +
                list.text(2, R.id.defaultTitle) + list.text(2, R.id.defaultValue)
            assertEquals(texts, shown)
        }
    }

    @Test
    fun privacyPolicyOfflineShowsNoInternetAndRefreshReloadsOnceOnline() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Kept so the network can be restored on the refresh step below.
        val online = connectivity.activeNetworkInfo
        // A null active network info makes ConnectivityManager report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Ghost.whileDown {
            tap(settings(launch() as MainActivity).row(3))
            val policy = start<PrivacyPolicyActivity>(nextStarted())
            fun shown(id: Int) = policy.findViewById<View>(id).isShown
            val webView = policy.findViewById<WebView>(R.id.webView)
            assertTrue(shown(R.id.layout_no_internet) && !shown(R.id.mainLayout))
            tap(policy.findViewById(R.id.refreshButton))
            // Refreshing while still offline keeps the no-internet layout, and lastLoadedUrl stays
            // null because no page was requested.
            assertTrue(shown(R.id.layout_no_internet) && shadowOf(webView).lastLoadedUrl == null)

            shadowOf(connectivity).setActiveNetworkInfo(online)
            tap(policy.findViewById(R.id.refreshButton))
            // Once the saved network info is back, refresh swaps to the main layout and shows the
            // progress bar until the page reports finished.
            assertTrue(!shown(R.id.layout_no_internet) && shown(R.id.mainLayout) && shown(R.id.progressBar))
            val url = shadowOf(webView).lastLoadedUrl
            // The URL is passed as the message, so a failure prints what was actually loaded.
            assertTrue(url, url.endsWith("/privacy-policy.pdf"))
            // Robolectric's WebView does not load pages, so the test calls the client's
            // onPageFinished itself; that is what hides the progress bar.
            shadowOf(webView).webViewClient.onPageFinished(webView, url)
            assertFalse(shown(R.id.progressBar))
        }
    }

    @Test
    fun contactRowsOfferCopyAndPhoneRowsOfferCallOrCopy() {
        tap(settings(launch() as MainActivity).row(4))
        val contacts = start<ContactsActivity>(nextStarted())
        fun open(row: Int): View {
            tap(contacts.findViewById(row))
            // open() taps a row and returns the decor view of the newest dialog, where the copy
            // and call buttons are looked up.
            return ShadowDialog.getLatestDialog().window!!.decorView
        }
        fun assertCopied(value: Int) {
            // primaryClip!! fails the test when nothing was copied.
            val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
            assertEquals(app.getString(value), clip.getItemAt(0).text.toString())
            assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
        }

        // The third phone row appears in both loops, so a phone row is expected to offer copy as
        // well as call.
        for ((row, value) in listOf(
            R.id.addressLayout to R.string.address_value, R.id.emailLayout to R.string.email_address,
            R.id.linkLayout to R.string.link_text, R.id.thirdTelephoneLayout to R.string.third_phone
        )) {
            tap(open(row).findViewById(R.id.copy))
            assertCopied(value)
            // After a copy, the dialog must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        for ((row, phone) in listOf(
            R.id.firstTelephoneLayout to R.string.first_phone, R.id.secondTelephoneLayout to R.string.second_phone,
            R.id.thirdTelephoneLayout to R.string.third_phone, R.id.fourthTelephoneLayout to R.string.fourth_phone
        )) {
            tap(open(row).findViewById(R.id.call))
            val dial = nextStarted()
            assertEquals(Intent.ACTION_DIAL, dial.action)
            // The expected data is "tel:" followed by the string resource, compared as text with
            // the Uri's toString.
            assertEquals("tel:" + app.getString(phone), dial.data.toString())
        }
    }
}

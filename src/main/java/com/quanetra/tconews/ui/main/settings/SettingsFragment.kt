/*
 * Hosts the settings list and acts as its adapter's click listener. Language rows open a
 * single-choice dialog; the chosen code is stored and SplashActivity is started. Privacy and
 * contacts rows open their own activities. The push switch saves its state and subscribes or
 * unsubscribes through the injected PushSubscriber. The adapter is created in onViewCreated and
 * must exist before setLanguage runs.
 */
package com.quanetra.tconews.ui.main.settings

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanetra.tconews.R
import com.quanetra.tconews.core.functional.LocaleManager
import com.quanetra.tconews.core.platform.BaseFragment
import com.quanetra.tconews.core.push.PushSubscriber
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.splash.SplashActivity

import org.koin.android.ext.android.inject

class SettingsFragment : BaseFragment(R.layout.fragment_settings), SettingsClickListener {

    private val pushSubscriber: PushSubscriber by inject()

    private lateinit var adapter: SettingsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SettingsAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onSettingsClicked(view: SettingsView) {
        when (view) {
            SettingsView.INTERFACE_LANGUAGE -> showLanguageDialog(view)
            SettingsView.ARTICLES_LANGUAGE -> showLanguageDialog(view)
            SettingsView.PRIVACY_POLICY -> startActivity(Intent(requireContext(), PrivacyPolicyActivity::class.java))
            SettingsView.CONTACTS -> startActivity(Intent(requireContext(), ContactsActivity::class.java))
            else -> Unit
        }
    }

    /**
     * The option order Kazakh, Russian, English must match getCheckedPosition and the index
     * branches below.
     */
    private fun showLanguageDialog(view: SettingsView) {
        val options = arrayOf(
            getString(R.string.kazakh),
            getString(R.string.russian),
            getString(R.string.english)
        )

        val (title, lang) = if (view == SettingsView.ARTICLES_LANGUAGE) {
            R.string.choose_articles_language to ProfileStorage.getArticleLanguage()
        } else {
            R.string.choose_interface_language to ProfileStorage.getInterfaceLanguage()
        }
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(
                options,
                getCheckedPosition(lang)
            ) { dialog, index ->
                when(index) {
                    // Kazakh is stored as "kz" for articles and "kk" for the interface; both map
                    // back to position 0.
                    0 -> setLanguage(if (view == SettingsView.ARTICLES_LANGUAGE) "kz" else "kk", view)
                    1 -> setLanguage("ru", view)
                    2 -> setLanguage("en", view)
                }
                dialog.dismiss()
            }
            .show()
    }

    private fun setLanguage(
        language: String,
        view: SettingsView
    ) {
        when (view) {
            SettingsView.INTERFACE_LANGUAGE -> {
                // The interface language goes through LocaleManager, not ProfileStorage, before
                // SplashActivity is started.
                LocaleManager.setLocale(requireContext(), language)
                startActivity(Intent(requireContext(), SplashActivity::class.java))
            }
            SettingsView.ARTICLES_LANGUAGE -> {
                ProfileStorage.setArticleLanguage(language)
                // Rebinds the row with the new stored value before SplashActivity is started.
                adapter.updateArticleLanguage()
                startActivity(Intent(requireContext(), SplashActivity::class.java))
            }
            else -> Unit
        }
    }

    override fun enablePush(enable: Boolean) {
        // The adapter reads this flag from ProfileStorage the next time the switch row binds.
        ProfileStorage.setPushEnabled(enable)
        if (enable) {
            pushSubscriber.subscribe()
        } else {
            pushSubscriber.unsubscribe()
        }
    }

    /**
     * For example, a stored "ru" checks position 1, and an unknown code such as "de" checks
     * position 2, English.
     */
    private fun getCheckedPosition(lang: String): Int {
        return when (lang) {
            "kk" -> 0
            "kz" -> 0
            "ru" -> 1
            else -> 2
        }
    }
}

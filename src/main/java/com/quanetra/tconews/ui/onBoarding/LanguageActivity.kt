/*
 * Lets the user pick the article language from three options, then saves the choice to
 * ProfileStorage and opens MainActivity.
 */
package com.quanetra.tconews.ui.onBoarding

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.platform.BaseActivity
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.main.MainActivity

class LanguageActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)

        findViewById<TextView>(R.id.russian).setSafeOnClickListener {
            setLang("ru")
        }

        findViewById<TextView>(R.id.kazakh).setSafeOnClickListener {
            setLang("kz")
        }

        findViewById<TextView>(R.id.english).setSafeOnClickListener {
            setLang("en")
        }
    }

    /**
     * Stores the code before MainActivity starts, so the main screen can read it from
     * ProfileStorage. The codes passed in here are "ru", "kz" and "en".
     */
    private fun setLang(lang: String) {
        ProfileStorage.setArticleLanguage(lang)
        startActivity(Intent(this, MainActivity::class.java))
    }
}

/*
 * Runs the swipeable intro: a ViewPager showing the stored onboarding pages, a row of indicator
 * dots, and skip, next and go-to-app buttons. setupDots must run before initPager, because
 * initPager calls pageSelected(0), which indexes into the dots list. Each page change repaints the
 * dots, and on the last page it swaps next and skip for go-to-app. Both skip and go-to-app save
 * that onboarding was seen and continue to AgreementActivity.
 */
package com.quanetra.tconews.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.doOnPageSelected
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.show
import com.quanetra.tconews.core.platform.BaseActivity
import com.quanetra.tconews.core.storage.ProfileStorage
import com.quanetra.tconews.ui.onBoarding.AgreementActivity

class OnBoardingActivity : BaseActivity() {
    /**
     * Holds one ImageView per onboarding page, in page order, and pageSelected uses the page
     * position as an index into it.
     */
    private val dots = ArrayList<ImageView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        val skip = findViewById<TextView>(R.id.skip)
        skip.setSafeOnClickListener {
            finishOnBoarding()
        }

        val goToApp = findViewById<TextView>(R.id.goToApp)
        goToApp.setSafeOnClickListener {
            finishOnBoarding()
        }

        val next = findViewById<TextView>(R.id.next)
        // Moves to the following page, and pageSelected hides this button once the last page is
        // shown.
        next.setOnClickListener {
            findViewById<ViewPager>(R.id.viewPager)
                .currentItem = findViewById<ViewPager>(R.id.viewPager).currentItem + 1
        }

        setupDots()
        initPager()
    }

    private fun setupDots() {
        val onBoardItems = OnBoardItemStorage.onBoardItems
        for (item in onBoardItems) {
            val dot = ImageView(this)
            dot.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.background_unselected_dot
                )
            )
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // These margins are raw pixels, not dp: 8 on each side, so neighbouring dots sit 16
            // pixels apart.
            params.setMargins(8, 0, 8, 0)
            findViewById<LinearLayout>(R.id.viewPagerCountDots).addView(dot, params)

            dots.add(dot)
        }
    }

    private fun initPager() {
        val onBoardItems = OnBoardItemStorage.onBoardItems
        val adapter =
            OnBoardingAdapter(onBoardItems)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        findViewById<ViewPager>(R.id.viewPager).doOnPageSelected {
            pageSelected(it)
        }
        // ViewPager does not report the page it starts on as a selection, so pageSelected(0) is
        // called directly to paint the first dot and the initial button state.
        findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        pageSelected(0)
    }

    /**
     * First resets every dot to the unselected drawable, then marks the one at position. With
     * three pages, position 2 is the last (2 == 3 - 1), so next and skip hide and go-to-app shows,
     * while positions 0 and 1 get the opposite.
     */
    private fun pageSelected(position: Int) {
        for (item in dots) {
            item.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.background_unselected_dot
                )
            )
        }
        val selectedDot = ContextCompat.getDrawable(
            this,
            R.drawable.background_selected_dot
        )
        dots[position].setImageDrawable(selectedDot)

        if (position == dots.size - 1) {
            findViewById<TextView>(R.id.next).hide()
            findViewById<TextView>(R.id.goToApp).show()
            findViewById<TextView>(R.id.skip).hide()
        } else {
            findViewById<TextView>(R.id.next).show()
            findViewById<TextView>(R.id.goToApp).hide()
            findViewById<TextView>(R.id.skip).show()
        }
    }

    /**
     * Stores that onboarding has been seen, then continues to the agreement screen.
     */
    private fun finishOnBoarding() {
        ProfileStorage.setFirstLaunch(false)
        startActivity(Intent(this, AgreementActivity::class.java))
    }
}

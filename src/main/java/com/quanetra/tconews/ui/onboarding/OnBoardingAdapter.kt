package com.quanetra.tconews.ui.onboarding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.inflate

/**
 * One page per item, showing its drawable and its string.
 */
class OnBoardingAdapter(private val items: List<OnBoardItem>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = container.inflate(R.layout.item_onboarding)
        page.findViewById<ImageView>(R.id.onboardingImage).setImageResource(items[position].image)
        page.findViewById<TextView>(R.id.onboardingTitle).setText(items[position].title)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}

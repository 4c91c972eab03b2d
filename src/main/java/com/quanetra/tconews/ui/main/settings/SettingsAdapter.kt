/*
 * Shows the settings screen as a RecyclerView list with one row per SettingsView constant, in
 * declaration order, so a row's position is its constant's ordinal. getItemViewType gives push
 * notifications the switch layout and every other row the default layout. onBindViewHolder reports
 * row taps to the SettingsClickListener, then fills titles, icons and current values from
 * ProfileStorage. The push switch reports its new state through enablePush. Callers invoke
 * updateArticleLanguage after storing a new article language so that row is rebound.
 */
package com.quanetra.tconews.ui.main.settings

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.inflate
import com.quanetra.tconews.core.extensions.setSafeOnClickListener
import com.quanetra.tconews.core.extensions.showOrHide
import com.quanetra.tconews.core.storage.ProfileStorage

class SettingsAdapter(
    private val listener: SettingsClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rebinds only the articles-language row. With the current enum order the lookup finds index
     * 1, and notifyItemChanged makes onBindViewHolder read the stored language again.
     */
    fun updateArticleLanguage() {
        val index = SettingsView.values().indexOfFirst { it == SettingsView.ARTICLES_LANGUAGE }
        if (index != -1) notifyItemChanged(index)
    }

    /**
     * This when is an exhaustive expression over the enum, so adding a constant fails compilation
     * until it gets a view type here.
     */
    override fun getItemViewType(position: Int): Int =
        when (SettingsView.values()[position]) {
            SettingsView.PUSH_NOTIFICATION -> HolderTypes.RADIO_BUTTON
            SettingsView.ARTICLES_LANGUAGE -> HolderTypes.DEFAULT
            SettingsView.INTERFACE_LANGUAGE -> HolderTypes.DEFAULT
            SettingsView.PRIVACY_POLICY -> HolderTypes.DEFAULT
            SettingsView.CONTACTS -> HolderTypes.DEFAULT
        }

    /**
     * Any viewType other than the two HolderTypes constants throws, so getItemViewType must return
     * only those.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HolderTypes.DEFAULT -> DefaultViewHolder(parent.inflate(R.layout.item_settings_default))
        HolderTypes.RADIO_BUTTON -> RadioButtonViewHolder(parent.inflate(R.layout.item_settings_switch))
        else -> throw IllegalArgumentException("illegal view type")
    }

    override fun getItemCount(): Int = SettingsView.values().size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = SettingsView.values()[position]
        // Taps anywhere on a row, including the switch row, are reported; the listener decides
        // which constants act.
        holder.itemView.setSafeOnClickListener { listener.onSettingsClicked(element) }
        when (holder) {
            is DefaultViewHolder -> bindDefaultViewHolder(holder, position)
            is RadioButtonViewHolder -> bindRadioButtonViewHolder(holder, position)
        }
    }

    private fun bindRadioButtonViewHolder(holder: RadioButtonViewHolder, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.switchIcon).setImageResource(R.drawable.ic_push)
        holder.itemView.findViewById<TextView>(R.id.switchTitle).text = holder.itemView.context.getString(R.string.push_notifications)
        holder.itemView.findViewById<Switch>(R.id.bnSwitch).isChecked = ProfileStorage.getPushEnabled()
        // The switch reads isChecked inside its own click listener, after the toggle, so
        // enablePush receives the new state.
        holder.itemView.findViewById<Switch>(R.id.bnSwitch).setOnClickListener {
            val flag = holder.itemView.findViewById<Switch>(R.id.bnSwitch).isChecked
            listener.enablePush(flag)
        }
        // The top divider shows only on the first row, and the bottom divider shows on all but the
        // last. With five constants, positions 0 to 3 show it and position 4 hides it.
        holder.itemView.findViewById<View>(R.id.switchTopDivider).showOrHide(position == 0)
        holder.itemView.findViewById<View>(R.id.switchBottomDivider).showOrHide(position < SettingsView.values().size.minus(1))
    }

    private fun bindDefaultViewHolder(holder: DefaultViewHolder, position: Int) {
        val settingsView = SettingsView.values()[position]
        // PUSH_NOTIFICATION falls to null to null, and then the title and icon are left untouched.
        val (title, icon) = when (settingsView) {
            SettingsView.ARTICLES_LANGUAGE -> R.string.articles_language to R.drawable.ic_article
            SettingsView.INTERFACE_LANGUAGE -> R.string.interface_language to R.drawable.ic_globus
            SettingsView.PRIVACY_POLICY -> R.string.privacy_policy to R.drawable.ic_privacy
            SettingsView.CONTACTS -> R.string.contacts to R.drawable.ic_phone
            else -> null to null
        }

        val context = holder.itemView.context
        if (title != null && icon != null) {
            holder.itemView.findViewById<TextView>(R.id.defaultTitle).text = context.getString(title)
            holder.itemView.findViewById<ImageView>(R.id.defaultIcon).setImageResource(icon)
        }

        when (settingsView) {
            SettingsView.INTERFACE_LANGUAGE -> {
                holder.itemView.findViewById<TextView>(R.id.defaultValue).text =
                    context.getString(getLanguageStringResource(ProfileStorage.getInterfaceLanguage()))
            }
            SettingsView.ARTICLES_LANGUAGE -> {
                holder.itemView.findViewById<TextView>(R.id.defaultValue).text =
                    context.getString(getLanguageStringResource(ProfileStorage.getArticleLanguage()))
            }
            else -> {
                // Rows without a value are cleared explicitly, because a recycled holder may still
                // show a language from an earlier bind.
                holder.itemView.findViewById<TextView>(R.id.defaultValue).text = ""
            }
        }
        holder.itemView.findViewById<View>(R.id.topDivider).showOrHide(position == 0)
        holder.itemView.findViewById<View>(R.id.bottomDivider).showOrHide(position < SettingsView.values().size.minus(1))
    }

    /**
     * Both "kk" and "kz" display Kazakh, and any other code, empty or unknown, displays English.
     */
    @StringRes
    private fun getLanguageStringResource(lang: String): Int {
        return when (lang) {
            "kk" -> R.string.kazakh
            "kz" -> R.string.kazakh
            "ru" -> R.string.russian
            else -> R.string.english
        }
    }

    inner class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class RadioButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    object HolderTypes {
        const val DEFAULT = 0
        const val RADIO_BUTTON = 1
    }
}

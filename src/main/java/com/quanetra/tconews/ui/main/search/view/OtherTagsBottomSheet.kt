/*
 * Bottom sheet that shows one checkable chip per tag and returns the tags left checked. instance
 * puts the full tag list and the preselected tags into the arguments, and onCreate copies them
 * into tags and chosenTags. onViewCreated seeds checkedTags from chosenTags and builds the chips.
 * Chip clicks add a tag to checkedTags or remove it, and onCancel hands that list to the listener.
 */
package com.quanetra.tconews.ui.main.search.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quanetra.tconews.R
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.entity.getName
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class OtherTagsBottomSheet: BottomSheetDialogFragment() {

    private var  listener: OtherTagsBottomSheetDismissListener? = null
    /**
     * tags decides which chips exist, chosenTags only sets their initial checked state, and
     * checkedTags is the live selection that gets reported.
     */
    private val tags: MutableList<Tag> = mutableListOf()
    private val chosenTags: MutableList<Tag> = mutableListOf()
    private val checkedTags: MutableList<Tag> = mutableListOf()

    companion object {
        private const val ARG_TAGS = "arg_tags"
        private const val ARG_CHOSEN_TAG = "arg_chosen_tags"

        fun instance(tags: List<Tag>, chosenTags: List<Tag>): OtherTagsBottomSheet {
            val sheet = OtherTagsBottomSheet()

            val bundle = Bundle()
            // Wrapped in ArrayList because putParcelableArrayList takes only that type, which also
            // requires Tag to be Parcelable.
            bundle.putParcelableArrayList(ARG_TAGS, ArrayList(tags))
            bundle.putParcelableArrayList(ARG_CHOSEN_TAG, ArrayList(chosenTags))
            sheet.arguments = bundle

            return sheet
        }
    }

    fun setListener(listener: OtherTagsBottomSheetDismissListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog_BottomSheet)

        arguments?.let {
            val tags = it.getParcelableArrayList<Tag>(ARG_TAGS) ?: return@let
            this@OtherTagsBottomSheet.tags.clear()
            this@OtherTagsBottomSheet.tags.addAll(tags)
        }
        arguments?.let {
            val tags = it.getParcelableArrayList<Tag>(ARG_CHOSEN_TAG) ?: return@let
            this@OtherTagsBottomSheet.chosenTags.clear()
            this@OtherTagsBottomSheet.chosenTags.addAll(tags)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_other_tags, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Seeding from chosenTags keeps the reported list in line with the chips that start
        // checked, so cancelling without any clicks returns the preselection.
        checkedTags.addAll(chosenTags)

        for(tag in tags) {
            val chip = getChip(tag)
            requireView().findViewById<ChipGroup>(R.id.chipGroup).addView(chip)
        }
    }

    private fun getChip(tag: Tag): Chip {
        val chip = layoutInflater.inflate(R.layout.view_single_chip_filter, requireView().findViewById(R.id.chipGroup), false) as Chip
        chip.text = "#${tag.getName()}"
        chip.isCheckable = true
        // The initial state comes from contains, so matching follows Tag's equals rather than
        // object identity.
        chip.isChecked = chosenTags.contains(tag)

        // A checkable chip toggles itself before its click listener runs, so isChecked already
        // holds the new state here. The contains checks keep checkedTags free of duplicates.
        chip.setOnClickListener {
            if (chip.isChecked) {
                if(!checkedTags.contains(tag)) {
                    checkedTags.add(tag)
                }
            } else {
                if(checkedTags.contains(tag)) {
                    checkedTags.remove(tag)
                }
            }
        }
        return chip
    }

    override fun onCancel(dialog: DialogInterface) {
        // Sends the preselected tags first, then newly checked ones in click order.
        listener?.onTagsChosen(checkedTags)
        super.onCancel(dialog)
    }
}

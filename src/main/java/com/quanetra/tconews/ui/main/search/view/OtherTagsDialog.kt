package com.quanetra.tconews.ui.main.search.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.quanetra.tconews.R
import com.quanetra.tconews.core.extensions.hide
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.entity.getName
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * Store the Tags to choose from: ARG_TAGS - List of all Tags.
 * ARG_CHOSEN_TAGS - List of chosen Tags.
 */
class OtherTagsDialog : DialogFragment() {
    private var listener: OtherTagsBottomSheetDismissListener? = null

    /**
     * The listener is a plain field, not an argument, so a recreated dialog has none and reports
     * nothing until it is set again.
     */
    fun setListener(listener: OtherTagsBottomSheetDismissListener) {
        this.listener = listener
    }

    private val tags: MutableList<Tag> = ArrayList()
    private val chosenTags: MutableList<Tag> = ArrayList()

    companion object {

        /**
         * Store all the possible Tags to choose from
         */
        private const val ARG_TAGS = "arg_tags"

        /**
         * Store all the chosen Tags
         */
        private const val ARG_CHOSEN_TAG = "arg_chosen_tags"

        /**
         * Create an instance of OtherTagsDialog with all of its arguments
         *
         * @param tags List of tags to show.
         * @param chosenTags the List of currently chosen tags. Tags from this
         *  list that match with Tags in the tags parameter will be marked checked.
         * @return a new instance of OtherTagsDialog
         */
        fun instance(tags: List<Tag>, chosenTags: List<Tag>): OtherTagsDialog {
            val fragment = OtherTagsDialog()
            val args = Bundle()
            // putParcelableArrayList needs an ArrayList, so both lists are copied. Tag must be
            // Parcelable.
            args.putParcelableArrayList(ARG_TAGS, ArrayList(tags))
            args.putParcelableArrayList(ARG_CHOSEN_TAG, ArrayList(chosenTags))
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getParcelableArrayList<Tag>(ARG_TAGS)?.let { tags ->
            this.tags.clear()
            this.tags.addAll(tags)
        }

        arguments?.getParcelableArrayList<Tag>(ARG_CHOSEN_TAG)?.let { chosenTags ->
            this.chosenTags.clear()
            this.chosenTags.addAll(chosenTags)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_other_tags, container, false)
    }

    private val checkedTags: MutableList<Tag> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.requireView().findViewById<ImageView>(R.id.topIcon).hide()

        // Starting from the chosen tags means untouched chips still come back in the result.
        checkedTags.addAll(chosenTags)

        tags.forEach { tag ->
            val chip = getChip(tag)
            this.requireView().findViewById<ChipGroup>(R.id.chipGroup).addView(chip)
        }

    }

    private fun getChip(tag: Tag): Chip {
        // Inflated with the ChipGroup as parent to get its layout params, but not attached here.
        // It is added to the group in onViewCreated.
        val chip = layoutInflater.inflate(
            R.layout.view_single_chip_filter,
            requireView().findViewById<ChipGroup>(R.id.chipGroup), false
        ) as Chip
        chip.text = "#${tag.getName()}"
        chip.isCheckable = true
        // Matching uses Tag equality, which decides which chips start checked.
        chip.isChecked = chosenTags.contains(tag)
        // Chip toggles its checked state before this click listener runs, so isChecked is already
        // the new state.
        chip.setOnClickListener {
            if (chip.isChecked) {
                // The guard keeps each tag at most once in checkedTags.
                if (!checkedTags.contains(tag)) {
                    checkedTags.add(tag)
                }
            } else {
                if (checkedTags.contains(tag))
                    checkedTags.remove(tag)
            }
        }
        return chip
    }

    override fun onCancel(dialog: DialogInterface) {
        // Chosen tags are reported only when the dialog is cancelled. The live checkedTags list is
        // passed, not a copy.
        listener?.onTagsChosen(checkedTags)
        super.onCancel(dialog)
    }

}

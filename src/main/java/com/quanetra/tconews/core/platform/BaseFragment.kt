/*
 * Base fragment with a back-press hook and the same error-to-toast mapping as BaseActivity:
 * NetworkException codes -2 to -6 become string resources, other codes show the API error detail,
 * and other throwables show their message.
 */
package com.quanetra.tconews.core.platform

import android.widget.Toast

import androidx.fragment.app.Fragment

import com.quanetra.tconews.R
import com.quanetra.tconews.core.network.NetworkException
import com.quanetra.tconews.core.utils.hideKeyboardFrom

abstract class BaseFragment : Fragment {

    constructor() : super()

    /**
     * Fragment inflates this layout in its default onCreateView.
     */
    constructor(layoutId: Int) : super(layoutId)

    /**
     * By default this only hides the keyboard from the focused view, if there is one; subclasses
     * override it to add more.
     */
    open fun handleBackPress() {
        requireActivity().currentFocus?.let {
            hideKeyboardFrom(requireActivity(), it)
        }
    }

    protected fun showError(throwable: Throwable) {
        val error = if (throwable is NetworkException) {
            when (throwable.errorCode) {
                -6 -> getString(R.string.request_failed)
                -5 -> getString(R.string.connection_failed)
                -4 -> getString(R.string.timeout_exceeded)
                -3 -> getString(R.string.host_not_found)
                -2 -> getString(R.string.no_internet_connection)
                else -> throwable.apiError?.detail.toString()
            }
        } else {
            throwable.message.toString()
        }
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }
}

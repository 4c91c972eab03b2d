package com.quanetra.tconews.ui.post.view

import android.net.Uri

interface PostWebViewClientListener {
    fun openLink(uri: Uri)
}

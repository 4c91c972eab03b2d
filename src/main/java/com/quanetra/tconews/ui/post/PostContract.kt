package com.quanetra.tconews.ui.post

import com.quanetra.tconews.core.platform.BasePresenter
import com.quanetra.tconews.core.platform.BaseView
import com.quanetra.tconews.entity.Post

interface PostContract {
  interface View : BaseView {
    fun showPost(post: Post)
    /**
     * Called after every save attempt, success or failure; post.isSaved then holds the resulting
     * state.
     */
    fun saveFinished(post: Post)
  }

  interface Presenter : BasePresenter<View> {
    fun getPost(id: String)
    fun likePost(post: Post, like: Boolean)
    fun savePost(save: Boolean, post: Post)
  }
}

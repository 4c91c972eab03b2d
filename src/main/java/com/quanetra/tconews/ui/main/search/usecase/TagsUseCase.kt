/*
 * Loads tags from MainApi as a Single through SingleUseCase and removes internal tags before
 * callers see the list.
 */
package com.quanetra.tconews.ui.main.search.usecase

import com.quanetra.tconews.api.MainApi
import com.quanetra.tconews.core.executor.PostExecutionThread
import com.quanetra.tconews.core.executor.ThreadExecutor
import com.quanetra.tconews.core.interactor.SingleUseCase
import com.quanetra.tconews.entity.Tag
import com.quanetra.tconews.entity.TagVisibility

import io.reactivex.Single

class TagsUseCase(
        threadExecutor: ThreadExecutor,
        postExecutionThread: PostExecutionThread,
        private val api: MainApi
) : SingleUseCase<List<Tag>, Unit>(threadExecutor, postExecutionThread) {

    override fun buildUseCase(params: Unit?): Single<List<Tag>> {
        return api.getTags().map {
            // Every tag whose visibility is not internal is kept; an empty server list gives an
            // empty result.
            it.tags.filter {
                it.visibility != TagVisibility.internal
            }
        }
    }
}

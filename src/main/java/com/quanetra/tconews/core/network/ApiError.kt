package com.quanetra.tconews.core.network

/**
 * Error body of the Content API, e.g. {"detail":"Post not found"}.
 */
data class ApiError(val detail: String?)

package com.garsatia.core.callback

import com.garsatia.core.model.GarsatiaError

/** Told when a tracking call could not be built or queued. */
fun interface GarsatiaRequestCallback {
    fun failure(garsatiaError: GarsatiaError)
}

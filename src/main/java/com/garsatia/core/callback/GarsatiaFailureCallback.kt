package com.garsatia.core.callback

import com.garsatia.core.model.GarsatiaError

/** A [GarsatiaCallback] whose callers override only the outcomes they handle. */
abstract class GarsatiaFailureCallback<T> : GarsatiaCallback<T> {
    override fun success(t: T) {}

    override fun failure(garsatiaError: GarsatiaError) {}
}

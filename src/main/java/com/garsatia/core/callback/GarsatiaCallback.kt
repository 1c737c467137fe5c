package com.garsatia.core.callback

import com.garsatia.core.model.GarsatiaError

/** Result of an SDK call that yields a value. */
interface GarsatiaCallback<T> {
    fun success(t: T)
    fun failure(garsatiaError: GarsatiaError)
}

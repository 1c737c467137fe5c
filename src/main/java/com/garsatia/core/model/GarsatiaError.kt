/*
 * Carries the message of an SDK failure to callbacks.
 */
package com.garsatia.core.model

/**
 * The message may be null.
 */
class GarsatiaError(val message: String?)

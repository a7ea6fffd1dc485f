package com.ixvevio.libext.activity.base

/**
 * Common parent of the libext presenters; it carries no state of its own.
 */
open class BasePresenter

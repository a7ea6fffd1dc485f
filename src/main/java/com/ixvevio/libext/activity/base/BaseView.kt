package com.ixvevio.libext.activity.base

/**
 * Loading hooks every libext screen contract shares; BaseActivity implements them.
 */
interface BaseView {
    /**
     * BaseActivity ignores a repeated show, and a dismiss when nothing is showing.
     */
    fun showLoading()
    fun dismissLoading()
}

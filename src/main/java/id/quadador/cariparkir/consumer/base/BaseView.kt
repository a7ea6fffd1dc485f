package id.quadador.cariparkir.consumer.base

/**
 * Loading calls every screen contract shares; BaseActivity implements them.
 */
interface BaseView {
    fun showLoading()
    fun dismissLoading()
}

/*
 * Bottom sheet that lists promos and vouchers and lets the user search for one by code. The
 * arguments from newInstance become a PromoParam for the first list request in onViewCreated. The
 * presenter answers through the view callbacks, which drive the PromoVoucherViewKG's skeleton,
 * list, empty and not-found states. Picking an item passes it to the listener and dismisses the
 * sheet; picking an unavailable one opens its detail screen instead.
 */
package com.ixvevio.libext.fragment.promo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BaseActivity
import com.ixvevio.libext.activity.promo.detail_promo.DetailPromoActivity
import com.ixvevio.libext.model.param.PromoParam
import com.ixvevio.libext.model.request.PromoRequest
import com.ixvevio.libext.model.response.promo.Promo
import com.ixvevio.libext.model.response.promo.Promos
import com.ixvevio.libext.model.response.search.PromoSearch
import com.ixvevio.libext.network.ApiLibextHelper
import com.ixvevio.libext.ui.promo_voucher.PromoVoucherViewKG

/**
 * Promo and voucher picker shown as a bottom sheet inside the payment screens: the promos offered
 * for a product type (and location or package), plus a search by promo code. The chosen promo goes
 * to the BasePromoFragmentListener and the sheet closes.
 */
class BasePromoFragment : BottomSheetDialogFragment(), BasePromoFragmentContract.View,
    PromoVoucherViewKG.PromoVoucherViewKGListener, PromoVoucherViewKG.PromoNotAvailableViewKGListener {

    interface BasePromoFragmentListener {
        fun onClickUsePromoVoucher(promo: Promo, isPromo: Boolean)
    }

    private val presenter: BasePromoFragmentContract.Presenter =
        BasePromoFragmentPresenter(this, ApiLibextHelper.getInstance())
    /**
     * Null until setBasePromoFragmentListener is called; a pick without it only dismisses the
     * sheet.
     */
    private var listener: BasePromoFragmentListener? = null
    /**
     * Assigned in onViewCreated; a presenter callback arriving before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var promoVoucher: PromoVoucherViewKG

    fun setBasePromoFragmentListener(listener: BasePromoFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_base_promo, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        promoVoucher = view.findViewById(R.id.promoVoucher)
        val etCodePromo = view.findViewById<EditText>(R.id.etCodePromo)
        view.findViewById<AppCompatButton>(R.id.btnSearchPromo).setOnClickListener {
            // Input made only of spaces trims to empty and sends no search.
            val code = etCodePromo.text.toString().trim()
            if (code.isNotEmpty()) presenter.searchPromoByPromoCode(PromoRequest(code))
        }
        // Throws if the fragment was created without arguments; newInstance always sets them.
        // Missing strings default to empty and the product type to 0.
        val args = requireArguments()
        val param = PromoParam()
        param.locationId = args.getString(ARG_LOCATION_ID, "")
        param.productType = args.getInt(ARG_PRODUCT_TYPE)
        param.packageId = args.getString(ARG_PACKAGE_ID, "")
        presenter.getListPromo(param, args.getBoolean(ARG_IS_MOTOPAY))
    }

    override fun succesGetPromoList(value: Promos, param: PromoParam) {
        // The list is marked as promos only when the returned param's type is "PROMO"; any other
        // type passes false.
        promoVoucher.setPromoViewKGListener(this, value.results.data, param.type == "PROMO", value.results.promoNotAvailable, this)
    }

    override fun failedGetPromoList() {
        promoVoucher.emptyData(true)
    }

    override fun loadingGetPromo(isPromo: Boolean) {
        promoVoucher.loadingSkeleton()
    }

    override fun dismissLoadingGetPromo(isPromo: Boolean) {
        promoVoucher.dismissSkeleton()
    }

    /**
     * The MotoPay loading hooks use the same skeleton as the regular list, whatever the flag.
     */
    override fun loadingGetPromoMotoPay(promo: Boolean) {
        promoVoucher.loadingSkeleton()
    }

    override fun dismissLoadingGetPromoMotoPay(promo: Boolean) {
        promoVoucher.dismissSkeleton()
    }

    override fun succesSearchPromo(value: PromoSearch) {
        promoVoucher.searchNotFoundGone()
        // A search hit is shown alone, as a one-item promo list with no unavailable entries,
        // replacing the previous list.
        promoVoucher.setPromoViewKGListener(this, arrayListOf(value.results), true, arrayListOf(), this)
    }

    override fun failedSearchPromo() {
        promoVoucher.searchNotFound()
    }

    override fun loadingSearchPromo() {
        promoVoucher.loadingSkeleton()
    }

    override fun dismissLoadingSearchPromo() {
        promoVoucher.dismissSkeleton()
    }

    /**
     * Outside a BaseActivity the notice is skipped without error.
     */
    override fun showServerMaintenance() {
        (activity as? BaseActivity)?.showProblemServer()
    }

    override fun showRequestTimeout() {
        (activity as? BaseActivity)?.showTimeoutRequest()
    }

    override fun onClickUsePromoVoucher(promo: Promo, isPromo: Boolean) {
        listener?.onClickUsePromoVoucher(promo, isPromo)
        dismiss()
    }

    /**
     * Tapping an item uses it straight away; isAvailable is not checked here.
     */
    override fun onClickPromoVoucher(promo: Promo, isPromo: Boolean, isAvailable: String) {
        onClickUsePromoVoucher(promo, isPromo)
    }

    /**
     * Unavailable promos open their detail screen, and the sheet stays open.
     */
    override fun onClickPromoNotAvailable(promo: Promo, isPromo: Boolean, isAvailable: String) {
        startActivity(DetailPromoActivity.newIntent(requireContext(), promo, isPromo, isAvailable))
    }

    companion object {
        private const val ARG_LOCATION_ID = "location_id"
        private const val ARG_PRODUCT_TYPE = "product_type"
        private const val ARG_PACKAGE_ID = "package_id"
        private const val ARG_IS_MOTOPAY = "is_motopay"

        @JvmStatic
        fun newInstance(locationId: String, productType: Int, packageId: String, isMotopay: Boolean) =
            BasePromoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_LOCATION_ID, locationId)
                    putInt(ARG_PRODUCT_TYPE, productType)
                    putString(ARG_PACKAGE_ID, packageId)
                    putBoolean(ARG_IS_MOTOPAY, isMotopay)
                }
            }
    }
}

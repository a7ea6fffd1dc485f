/*
 * Shows a centered dialog, with no window background, that lists the POIs of one promo's merchant
 * in a vertical RecyclerView; tapping outside closes it.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterListPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.ModelDetailCariPromo
import kotlinx.android.synthetic.main.dialog_list_poi.*

class DialogListPoi( context: Context, detailCariPromoItem: ModelDetailCariPromo) : Dialog(context) {
    init {
        this.setCanceledOnTouchOutside(true)
        // The content view must be set before rvListPoi is used, because the synthetic property
        // looks the view up inside this dialog's content.
        setContentView(R.layout.dialog_list_poi)
        window?.setGravity(Gravity.CENTER)
        // With a transparent window background, only the layout's own drawing shows around the
        // list, not the default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
       var adapter = AdapterListPoi(context,detailCariPromoItem.poiMerchant)
        var linearLayoutManager = LinearLayoutManager(this.context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvListPoi.layoutManager = linearLayoutManager
        rvListPoi.adapter = adapter

    }
}

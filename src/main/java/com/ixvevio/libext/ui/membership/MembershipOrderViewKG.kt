/*
 * Fills one order summary card (image, service line, title, optional subtitle and price) from one
 * of three kinds of order data. The constructor only inflates the layout, and each initData
 * variant then writes the fields it uses. Any field a variant does not touch keeps whatever an
 * earlier call set. Prices go through convertToRp in all three cases. Images are loaded by Glide
 * with rounded corners and disk caching, and fall back to a sample image on error.
 */
package com.ixvevio.libext.ui.membership

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixvevio.libext.R
import com.ixvevio.libext.model.request.LowkeyReserveRequest
import com.ixvevio.libext.model.response.lockey.LockeysResult
import com.ixvevio.libext.model.response.membership.OrderMembership
import com.ixvevio.libext.model.response.membership.OrderMembership4W
import com.ixvevio.libext.utils.convertToRp

class MembershipOrderViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.membership_order_kg_view, this)
    }

    fun initData(value: OrderMembership) {
        Glide.with(context)
            .load(value.results.subscription.thumbnail)
            .transform(RoundedCorners(10))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.sample_promo_image)
            .into(findViewById<ImageView>(R.id.img))
        // A plain order has no subtitle, so it is hidden here. The OrderMembership4W variant turns
        // it back on.
        findViewById<TextView>(R.id.subTitle).visibility = View.GONE
        findViewById<TextView>(R.id.service).text = value.results.subscription.topTitle
        findViewById<TextView>(R.id.title).text = value.results.subscription.title
        findViewById<TextView>(R.id.price).text = value.results.subscription.price.convertToRp()
    }

    fun initData(value: OrderMembership4W) {
        // This variant always shows a bundled icon instead of a remote thumbnail.
        Glide.with(context)
            .load(R.drawable.ic_icon_mobipass)
            .transform(RoundedCorners(10))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.sample_promo_image)
            .into(findViewById<ImageView>(R.id.img))
        findViewById<TextView>(R.id.subTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subTitle).text = value.results.subscription.title
        findViewById<TextView>(R.id.service).text = value.results.subscription.type
        findViewById<TextView>(R.id.title).text = value.results.subscription.packageName
        findViewById<TextView>(R.id.price).text = value.results.subscription.price.convertToRp()
    }

    /**
     * This variant never changes subTitle visibility. It also keeps the previous image when the
     * image list is empty, and the previous title when pick or request is null.
     */
    fun initDataLowkey(
        pick: String?,
        value: LockeysResult,
        request: LowkeyReserveRequest?
    ) {
        // Only the first image is shown. An empty list skips loading instead of indexing past its
        // end.
        if (value.image.isNotEmpty()) {
            Glide.with(context)
                .load(value.image[0])
                .transform(CenterCrop(), RoundedCorners(10))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.sample_promo_image)
                .into(findViewById<ImageView>(R.id.img))
        }
        findViewById<TextView>(R.id.service).text = value.name
        // The service line is recoloured here, unlike in the other two variants.
        findViewById<TextView>(R.id.service).setTextColor(context.resources.getColor(R.color.color000000))
        if (pick != null && request != null) {
            // The title becomes two lines: pick, then the check-in time followed by WIB. For
            // example, pick "Gate A" with time "10:00" gives "Gate A\n10:00 WIB".
            findViewById<TextView>(R.id.title).text = pick+"\n${request.checkInTime} WIB"
        }

        findViewById<TextView>(R.id.price).text = value.price.convertToRp()
    }



}

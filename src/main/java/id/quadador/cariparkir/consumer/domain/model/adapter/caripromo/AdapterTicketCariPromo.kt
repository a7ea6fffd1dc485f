/*
 * Shows promo tickets in a RecyclerView with one row layout per ticket state. getItemViewType
 * picks a type constant from each item's runtime class, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder casts the item back to the class that holder's bind
 * expects, so these three mappings must stay in step. Each holder fills its views, loads the
 * product image with Glide and wires click handlers. In every click handler that sets the
 * LibextSDK e-ticket flags, the general flag and exactly one state flag are set true and the other
 * state flags false, and then the handler opens a ticket screen or calls one of the two optional
 * listeners.
 */
package id.quadador.cariparkir.consumer.domain.model.adapter.caripromo

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.utils.convertToRp

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.adapter.adapter_helper.BaseViewHolder
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDetail
import id.quadador.cariparkir.consumer.modules.caripromo.TicketViewCariPromo
import id.quadador.cariparkir.consumer.modules.caripromo.model.CariPromoPoi
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketExpired
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketWaiting
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener

/**
 * mData is untyped, so the adapter relies on its elements' runtime classes: an element of any
 * other class is mapped to TYPE_EXPIRED and then fails the TicketExpired cast in onBindViewHolder
 * with a ClassCastException. Either listener may be null; taps that route to a null listener only
 * update the LibextSDK flags.
 */
class AdapterTicketCariPromo(var context: Context, var mData: ArrayList<*>, private val listener: RedeemVoucherListener?,
                             private val listenerDetailActive: NavToDetailEticketActive?) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * These values are both what getItemViewType returns and what onCreateViewHolder switches on;
     * they only need to be distinct from one another.
     */
    companion object{
        private const val TYPE_WAITING = 0
        private const val TYPE_USED = 2
        private const val TYPE_ACTIVE = 1
        private const val TYPE_EXPIRED = 3
    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The else branch only
     * throws if a view type outside the four constants reaches here, which getItemViewType never
     * returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_WAITING -> {
                val view = LayoutInflater.from(context).inflate(R.layout.content_type_waiting_ticket_caripromo, parent, false)
                WaitingViewHolder(view)
            }
            TYPE_ACTIVE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.content_type_active_ticket_caripromo, parent, false)
                ActiveViewHolder(view)
            }
            TYPE_USED -> {
                val view = LayoutInflater.from(context).inflate(R.layout.content_type_used_ticket_caripromo, parent, false)
                UsedViewHolder(view)
            }
            TYPE_EXPIRED -> {
                val view = LayoutInflater.from(context).inflate(R.layout.content_type_expired_ticket_caripromo, parent, false)
                ExpiredViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }


    /**
     * Each cast must match the class that getItemViewType sent to that holder's type: TicketUsed
     * items reach ActiveViewHolder and TicketActive items reach UsedViewHolder, mirroring
     * TicketUsed→TYPE_ACTIVE and TicketActive→TYPE_USED. Changing one side without the other makes
     * the cast throw ClassCastException at bind time.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = mData[position]

        when(holder){
            is WaitingViewHolder ->{
                val data = item as TicketWaiting
                holder.bind(data)
            }

            is ActiveViewHolder ->{
                val data = item as TicketUsed
                holder.bind(data)
            }

            is UsedViewHolder ->{
                val data = item as TicketActive
                holder.bind(data)
            }

            is ExpiredViewHolder ->{
                val data = item as TicketExpired
                holder.bind(data)
            }

            else -> throw IllegalArgumentException()
        }

    }


    /**
     * mData is a mutable var, so after replacing or changing it the caller has to notify the
     * adapter for the count and rows to refresh.
     */
    override fun getItemCount(): Int {
        return mData.size
    }


    /**
     * Example: a TicketActive element returns TYPE_USED (2), so onCreateViewHolder builds a
     * UsedViewHolder for that position. Anything that is not one of the first three classes falls
     * through to TYPE_EXPIRED.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mData[position]) {
            is TicketWaiting -> TYPE_WAITING
            is TicketActive -> TYPE_USED
            is TicketUsed -> TYPE_ACTIVE
            else -> TYPE_EXPIRED
        }
    }


    /**
     * Row for tickets still awaiting payment; bind looks its views up again on every call rather
     * than caching them in the holder.
     */
    inner class WaitingViewHolder(itemView: View) : BaseViewHolder<TicketWaiting>(itemView) {
        override fun bind(item: TicketWaiting) {
            val tvExpired = itemView.findViewById<View?>(R.id.tvExpiredPayment) as TextView
            val tvDate = itemView.findViewById<View?>(R.id.tvBookingTimeCariPromo) as TextView
            val tvTitleTransaction = itemView.findViewById<View?>(R.id.tvPacketName) as TextView
            val tvMoreProduct = itemView.findViewById<View?>(R.id.tvMoreProduct) as TextView
            val tvPrice = itemView.findViewById<View?>(R.id.price) as TextView
            val ivImageWaiting = itemView.findViewById<View?>(R.id.iv_waiting_caripromo) as ImageView


            val mDataStatus: ArrayList<*> = ArrayList<Any>()
            val arrListS: ArrayList<String> = ArrayList()
            for (i in mDataStatus.indices) {
                val dataStatus: TicketWaiting = mDataStatus.get(i) as TicketWaiting
                arrListS.add(dataStatus.prductName)
            }
            val booleanStatus = !mDataStatus.isEmpty()
            LibextSDK.getInstance().setCariPromoEticketWaiting(booleanStatus)

            // set data to view
            tvExpired.text = "Bayar sebelum ${item.expiredTime}"
            tvDate.text = item.date_created.toString()
            tvTitleTransaction.text = item.prductName

            // totalProduct is a Long, hence the 0L comparison: 0 hides the extra-items line, while
            // 2 shows it as "+ 2 …". Both branches set visibility because a recycled row keeps
            // whatever visibility it had for its previous item.
            if (item.totalProduct != 0L){
                tvMoreProduct.visibility = View.VISIBLE
                tvMoreProduct.text = "+ ${item.totalProduct} barang lainnya"
            }else{
                tvMoreProduct.visibility = View.GONE
            }
            tvPrice.text = convertToRp(item.totalPrice)


            // skipMemoryCache(true) makes every bind read from the disk cache or the network,
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, and
            // SIZE_ORIGINAL loads the full-resolution image instead of one sized to the view.
            Glide.with(context)
                .load(item.productImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(ivImageWaiting)

            // The flags are set before startActivity, then TicketViewCariPromo is opened with this
            // ticket's transactionId under the "idTicket" extra.
            itemView.setOnClickListener {
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketWaiting(true)
                LibextSDK.getInstance().setCariPromoEticketActive(false)
                LibextSDK.getInstance().setCariPromoEticketUsed(false)
                LibextSDK.getInstance().setCariPromoEticketExpired(false)
                val intent = Intent(context, TicketViewCariPromo::class.java)
                intent.putExtra("idTicket", item.transactionId)
                context.startActivity(intent)
            }
        }

    }

    /**
     * Binds TicketActive items (see getItemViewType); the status text is a fixed string, not taken
     * from the item.
     */
    inner class UsedViewHolder(itemView: View) : BaseViewHolder<TicketActive>(itemView) {
        override fun bind(item: TicketActive) {
            val tvStatus = itemView.findViewById<View?>(R.id.tvStatus) as TextView
            val ivUsedCariPormo = itemView.findViewById<View?>(R.id.ivUsedCaripromo) as ImageView
            val tvTitle = itemView.findViewById<View?>(R.id.tvPacketName) as TextView
            val tvPlacePromo = itemView.findViewById<View?>(R.id.tvPlacePromo) as TextView
            val tvExpired = itemView.findViewById<View?>(R.id.tvExpired) as TextView
            val tvView = itemView.findViewById<View?>(R.id.tvViewQRCode) as TextView


            tvStatus.text = "Sudah Digunakan"


            Glide.with(context)
                .load(item.productImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(ivUsedCariPormo)

            tvTitle.text =  item.productName
            tvPlacePromo.text = item.merchantName
            tvExpired.text = "Berlaku hingga ${item.expiredTime}"


            // Sets the same flags as the row tap but hands the whole item to
            // listener.viewVoucherRedeem instead of opening an activity. Because this view has its
            // own click listener it consumes the tap, so the row handler below does not also run.
            tvView.setOnClickListener{
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketUsed(true)
                LibextSDK.getInstance().setCariPromoEticketActive(false)
                LibextSDK.getInstance().setCariPromoEticketWaiting(false)
                LibextSDK.getInstance().setCariPromoEticketExpired(false)
                listener?.viewVoucherRedeem(item)
            }


            itemView.setOnClickListener {
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketUsed(true)
                LibextSDK.getInstance().setCariPromoEticketActive(false)
                LibextSDK.getInstance().setCariPromoEticketWaiting(false)
                LibextSDK.getInstance().setCariPromoEticketExpired(false)
                val intent = Intent(context, TicketViewCariPromo::class.java)
                intent.putExtra("idTicket", item.transactionId)
                context.startActivity(intent)
            }
        }

    }


    /**
     * Binds TicketUsed items (see getItemViewType) and offers three tap targets: the image, the
     * redeem button and the row itself.
     */
    inner class ActiveViewHolder(itemView: View) : BaseViewHolder<TicketUsed>(itemView) {
        override fun bind(item: TicketUsed) {
            val tvStatus = itemView.findViewById<View?>(R.id.tvStatus) as TextView
            val ivActiveCariPormo = itemView.findViewById<View?>(R.id.ivActiveCariPromo) as ImageView
            val tvTitleTransaction = itemView.findViewById<View?>(R.id.tvPacketName) as TextView
            val tvPlacePromo = itemView.findViewById<View?>(R.id.tvPlacePromo) as TextView
            val tvExpired = itemView.findViewById<View?>(R.id.tvExpired) as TextView
            val btnRedeem = itemView.findViewById<View?>(R.id.btnRedeem) as AppCompatButton


            val mDataStatus: ArrayList<*> = ArrayList<Any>()
            val arrListS: ArrayList<String?> = ArrayList()
            for (i in mDataStatus.indices) {
                val dataStatus: TicketUsed = mDataStatus.get(i) as TicketUsed
                arrListS.add(dataStatus.productName)
            }
            val booleanStatus = !mDataStatus.isEmpty()
            LibextSDK.getInstance().setCariPromoEticketUsed(booleanStatus)

            //set data to view
            tvStatus.text = "Voucher Aktif"


            Glide.with(context)
                .load(item.productImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(ivActiveCariPormo)

            // Opens CariPromoDetail with productId under "idDetailProduct"; unlike the other taps
            // it leaves the LibextSDK flags untouched.
            ivActiveCariPormo.setOnClickListener {
                val intent = Intent(context, CariPromoDetail::class.java)
                intent.putExtra("idDetailProduct", item.productId)
                context.startActivity(intent)
            }


            tvTitleTransaction.text =  item.productName
            tvPlacePromo.text =  item.merchantName
            tvExpired.text = "Berlaku hingga ${item.expiredTime}"

            btnRedeem.setOnClickListener {
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketActive(true)
                LibextSDK.getInstance().setCariPromoEticketWaiting(false)
                LibextSDK.getInstance().setCariPromoEticketUsed(false)
                LibextSDK.getInstance().setCariPromoEticketExpired(false)
                // true when any promo location is within distance
                val arrListRedeem: ArrayList<Boolean> = ArrayList()
                // An empty cariPromoPoi list gives false; statuses [false, true] give true.
                // contains(true) reads the collected statuses.
                for (q in item.cariPromoPoi.indices) {
                    val dataStatus: CariPromoPoi = item.cariPromoPoi[q]
                    arrListRedeem.add(dataStatus.statusDistance)
                }
                val cariPromeDistance = arrListRedeem.contains(true)
                // Passes transactionId, productId, the distance result and the product name; with
                // a null listener the tap only changes the flags.
                listener?.generateVoucherRedeem(item.transactionId,
                    item.productId, cariPromeDistance,item.productName)
            }

            // Navigation here goes through listenerDetailActive with the transactionId rather than
            // starting an activity directly.
            itemView.setOnClickListener {
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketActive(true)
                LibextSDK.getInstance().setCariPromoEticketWaiting(false)
                LibextSDK.getInstance().setCariPromoEticketUsed(false)
                LibextSDK.getInstance().setCariPromoEticketExpired(false)
                listenerDetailActive?.goToEticketActiveCariPromo(item.transactionId)
            }
        }

    }




    /**
     * Row for expired tickets. layoutListener keeps the layout listener registered by the previous
     * bind, so a recycled holder can remove it first; otherwise a stale listener could still fire
     * and load an earlier item's image into this view.
     */
    inner class ExpiredViewHolder(itemView: View) : BaseViewHolder<TicketExpired>(itemView) {
        private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

        override fun bind(item: TicketExpired) {
            val tvStatus = itemView.findViewById<View?>(R.id.tvStatus) as TextView
            val ivExpiredCariPormo = itemView.findViewById<View?>(R.id.ivExpiredCariPromo) as ImageView
            val tvDate = itemView.findViewById<View?>(R.id.tvDate) as TextView
            val tvTitleTransaction = itemView.findViewById<View?>(R.id.tvPacketName) as TextView
            val tvPrice = itemView.findViewById<View?>(R.id.tvPrice) as TextView
            val icRoundedCheckStatus = itemView.findViewById<View?>(R.id.icRoundedCheckStatus) as ImageView

            tvStatus.text = "Transaksi Kadaluarsa"

            // load the image once the view has been laid out and its width is known
            layoutListener?.let { ivExpiredCariPormo.viewTreeObserver.removeOnGlobalLayoutListener(it) }
            val vto = ivExpiredCariPormo.viewTreeObserver
            if (vto != null) {
                val newListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first callback, so global layout
                        // passes that fire repeatedly request the image only once per bind; by
                        // this point the view has been laid out, so its width is the measured
                        // value rather than 0.
                        ivExpiredCariPormo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        Glide
                            .with(context)
                            .load(item.productImage)
                            .apply(
                                RequestOptions()
                                    .override(
                                        ivExpiredCariPormo.width,
                                        1
                                    )
                            ).into(object : CustomTarget<Drawable?>(ivExpiredCariPormo.width, 1) {
                                // CustomTarget does not touch any view on its own, so the loaded
                                // drawable has to be set on the ImageView here.
                                override fun onResourceReady(
                                    resource: Drawable,
                                    transition: Transition<in Drawable?>?
                                ) {
                                    ivExpiredCariPormo.setImageDrawable(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                    }
                }
                // Stored before registering so the next bind can remove it even if layout never
                // happened for this item.
                layoutListener = newListener
                vto.addOnGlobalLayoutListener(newListener)
            }
            // The date line shows expiredTime, not a creation date.
            tvDate.text = "CariPromo | ${item.expiredTime}"
            tvTitleTransaction.text = item.prductName
            tvPrice.text = convertToRp(item.totalPrice)


            // Both branches make the icon visible again and differ only in its drawable: only an
            // exact match of typeExpired with that string picks the warning icon, and any other
            // value picks the close icon. Both branches also replace the fixed status text set
            // above with typeExpired.
            icRoundedCheckStatus.visibility = View.GONE
            if (item.typeExpired == "Transaksi Kadaluarsa") {
                tvStatus.text = item.typeExpired
                icRoundedCheckStatus.visibility = View.VISIBLE
                icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_warning_eticket)
            } else {
                tvStatus.text = item.typeExpired
                icRoundedCheckStatus.visibility = View.VISIBLE
                icRoundedCheckStatus.setImageResource(R.drawable.ic_rounded_close_eticket)
            }



            // Sets the expired flag with the general flag, clears the others, then opens
            // TicketViewCariPromo with the transactionId under "idTicket".
            itemView.setOnClickListener {
                LibextSDK.getInstance().setCariPromoEticket(true)
                LibextSDK.getInstance().setCariPromoEticketExpired(true)
                LibextSDK.getInstance().setCariPromoEticketUsed(false)
                LibextSDK.getInstance().setCariPromoEticketActive(false)
                LibextSDK.getInstance().setCariPromoEticketWaiting(false)
                val intent = Intent(context, TicketViewCariPromo::class.java)
                intent.putExtra("idTicket",item.transactionId)
                context.startActivity(intent)
            }
        }

    }

}

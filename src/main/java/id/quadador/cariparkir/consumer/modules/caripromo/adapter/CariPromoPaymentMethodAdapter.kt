/*
 * Lists payment methods with radio buttons. When the Astrapay flag is set and typePayment is
 * "EWALLET", row 0 instead asks the user to activate Astrapay. initData supplies the list, the
 * selected index, the balance and the mode, then triggers a full rebind. Selection is kept in two
 * places: selectedPosition and each item's active flag. A tap on a normal row tells the listener
 * and then, through setInitiateClick, makes that item the only active one. reset clears both.
 */
package id.quadador.cariparkir.consumer.modules.caripromo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvevio.libext.activity.base.adapter_helper.BaseViewHolder
import com.ixvevio.libext.utils.convertToRp
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.modules.caripromo.model.MerchantCariPromo

class CariPromoPaymentMethodAdapter(private val listener : CariPromoPaymentMethodAdapterListener?)
    : RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object{
        private const val TYPE_ASTRAPAY = 0
        private const val TYPE_NORMAL = 1
    }

    /**
     * These three values are set only by initData and are read during binding to choose row types
     * and to show the balance.
     */
    private var statusAstrapayNotActivated = false
    private var typePayment = ""
    private var balance = ""

    private var mDataSet = arrayListOf<MerchantCariPromo>()
    private var currentPosition = 0
    private var selectedPosition = 0
    /**
     * This flag limits the automatic report of the row 0 selection to once per initData call.
     */
    private var initialSelectionReported = false

    /**
     * Clears active on every item, sets it on position and rebinds everything; for example, with
     * three items and position 2, items 0 and 1 end inactive and item 2 active. An index outside
     * the list throws IndexOutOfBoundsException.
     */
    private fun setInitiateClick(position: Int) {
        val totalItem = mDataSet.size

        for (i in 0 until totalItem) {
            val data = mDataSet[i]
            data.active = false
        }
        val data = mDataSet[position]
        data.active = true

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val context = parent.context
        val view: View
        return when(viewType) {
            TYPE_ASTRAPAY -> {
                view = LayoutInflater.from(context).inflate(R.layout.astrapay_not_activated_payment_adapter, parent, false)
                AstrapayViewHolder(view)
            }
            TYPE_NORMAL -> {
                view = LayoutInflater.from(context).inflate(R.layout.caripromo_payment_method_adapter, parent, false)
                NormalViewHolder(view)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int = mDataSet.size

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val data = mDataSet[position]
        when(holder) {
            is NormalViewHolder -> {
                holder.bind(data, position, mDataSet)
            }
            is AstrapayViewHolder -> {
                holder.bind(data, position, mDataSet)
            }
            else -> throw IllegalArgumentException()
        }
    }

    inner class NormalViewHolder(itemView: View) : BaseViewHolder<MerchantCariPromo>(itemView) {
        override fun bind(
            data: MerchantCariPromo,
            position: Int,
            mDataSet: ArrayList<MerchantCariPromo>
        ) {
            val activate = itemView.findViewById<ImageView>(R.id.activate)
            val merchImg = itemView.findViewById<ImageView>(R.id.merchImg)
            val tvBalance = itemView.findViewById<TextView>(R.id.tvBalance)

            val dataPost = mDataSet[position]

            // Reports row 0 once per initData, and only when row 0 is itself a normal method.
            if (selectedPosition == 0 && position == 0 && !initialSelectionReported) {
                initialSelectionReported = true
                listener?.onClickPaymentMethodCariPromo(mDataSet[0])
            }

            // This line only ever sets active to true; clearing it is left to setInitiateClick and
            // reset.
            if(position == selectedPosition) mDataSet[position].active = true

            itemView.setOnClickListener {
                currentPosition = layoutPosition
                if(selectedPosition != currentPosition) {
                    val lastPosition = selectedPosition
                    selectedPosition = currentPosition
                    notifyItemChanged(lastPosition)

                    mDataSet[position].active = true

                    itemView.isSelected = true
                }
                // Unlike the block above, this runs on every tap, including a tap on the row that
                // is already selected, so the listener hears the choice again. setInitiateClick
                // runs only when a listener is set.
                listener?.let {
                    it.onClickPaymentMethodCariPromo(mDataSet[position])
                    setInitiateClick(position)
                }
            }

            currentPosition = position

            if (balance != "") {
                if (position == 0 && typePayment == "EWALLET") {
                    val balance = balance.toDouble()

                    tvBalance.visibility = View.VISIBLE
                    tvBalance.text = "(" + balance.toLong().convertToRp() + ")"
                } else {
                    // INVISIBLE rather than GONE keeps the row layout the same whether or not a
                    // balance is shown.
                    tvBalance.visibility = View.INVISIBLE
                }

            } else {
                tvBalance.visibility = View.INVISIBLE
            }
            Glide.with(itemView.context)
                .load(dataPost.bank_image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(merchImg)

            // The radio image is reset first because the view may be recycled from a row that was
            // on.
            activate.setImageResource(R.drawable.radio_button_off)

            if(dataPost.active){
                activate.setImageResource(R.drawable.radio_button_on_copy_2)
            }
        }
    }

    inner class AstrapayViewHolder(itemView: View) : BaseViewHolder<MerchantCariPromo>(itemView) {
        override fun bind(
            data: MerchantCariPromo,
            position: Int,
            mDataSet: ArrayList<MerchantCariPromo>
        ) {
            val ivAstrapayImg = itemView.findViewById<ImageView>(R.id.ivAstrapayImg)
            val tvAktifkan = itemView.findViewById<TextView>(R.id.tvAktifkan)
            val chevronRight = itemView.findViewById<ImageView>(R.id.ivChevronRight)
            val tvDescAstrapay = itemView.findViewById<TextView>(R.id.tvDescAstrapay)
            // Both the text and the chevron start activation, and this row never changes the
            // selection.
            tvAktifkan.setOnClickListener { listener?.onClickActivateAstrapay(data) }
            chevronRight.setOnClickListener { listener?.onClickActivateAstrapay(data) }
            Glide.with(itemView.context)
                .load(data.bank_image.medium)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAstrapayImg)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(position == 0 && statusAstrapayNotActivated && typePayment == "EWALLET") {
            TYPE_ASTRAPAY
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * lastPosition becomes the selection, and the list is kept by reference. With 0 the first
     * bind of row 0 as a normal method reports mDataSet[0] to the listener.
     */
    fun initData(data : ArrayList<MerchantCariPromo>,lastPosition:Int , statusAstrapayNotActivated : Boolean, balance: String , typePayment: String){
        this.balance = balance
        this.statusAstrapayNotActivated = statusAstrapayNotActivated
        this.typePayment = typePayment
        selectedPosition = lastPosition
        // Clearing the flag lets the next bind of row 0 report the selection again.
        initialSelectionReported = false
        mDataSet = data
        this.notifyDataSetChanged()
    }

    fun reset() {
        // With -1, no position matches, so no row is forced active and the automatic row 0 report
        // cannot fire.
        currentPosition = -1
        selectedPosition = -1

        mDataSet.forEach { merchantCariPromo ->
            merchantCariPromo.active = false
        }
        notifyDataSetChanged()
    }

    /**
     * Both callbacks receive the item shown in the tapped row.
     */
    interface CariPromoPaymentMethodAdapterListener {
        fun onClickPaymentMethodCariPromo(data: MerchantCariPromo)
        fun onClickActivateAstrapay(item: MerchantCariPromo)
    }
}

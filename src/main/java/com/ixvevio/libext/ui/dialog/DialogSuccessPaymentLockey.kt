/*
 * Builds a full-screen, white-backed payment success screen from four strings placed in the
 * layout's text fields. A horizontal RecyclerView shows a fixed four-step list in which only the
 * third step has status true. Its initial scroll depends on the screen width read when the dialog
 * is created. The button and the close icon both just dismiss the dialog, and an outside tap does
 * not.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.lockey.ItemStatusNumberAdapter
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus
import java.util.ArrayList

class DialogSuccessPaymentLockey : Dialog {
    private val adapterNumberStatus: ItemStatusNumberAdapter = ItemStatusNumberAdapter()
    private val itemStatusNumbers: ArrayList<ItemNumberStatus> = ArrayList()
    /**
     * Property initializers run after super(context), so context here is the dialog's own, and
     * widthPixels is the display width in raw pixels.
     */
    val width: Int = context.resources.displayMetrics.widthPixels

    constructor(
        context: Context,
        packetName: String,
        packetType: String,
        timeArrive : String,
        packetPrice: String
    ) : super(context) {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_success_payment_lockey)

        window?.setBackgroundDrawableResource(android.R.color.white)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        findViewById<TextView>(R.id.tvLokasiParkir).text = packetName
        findViewById<TextView>(R.id.tvNoLokasiLockey).text = packetType
        findViewById<TextView>(R.id.tvWaktuKedatangan).text = timeArrive
        findViewById<TextView>(R.id.tvTotalBiayaParkir).text = packetPrice


        val data1 = ItemNumberStatus()
        data1.number = 1
        data1.status =false
        data1.wording = "Pilih Slot Parkir"
        itemStatusNumbers.add(data1)

        val data2 = ItemNumberStatus()
        data2.number = 2
        data2.status = false
        data2.wording = "Pembayaran"
        itemStatusNumbers.add(data2)

        val data3 = ItemNumberStatus()
        data3.number = 3
        data3.status = true
        data3.wording = "Status Pembayaran"
        itemStatusNumbers.add(data3)

        val data4 = ItemNumberStatus()
        data4.number = 4
        data4.status = false
        data4.wording = ""
        itemStatusNumbers.add(data4)

        // The list is handed to the adapter before the adapter is attached to the RecyclerView
        // below.
        adapterNumberStatus.initData(itemStatusNumbers, 3)

        findViewById<RecyclerView>(R.id.rvStatusNumber).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvStatusNumber).adapter = adapterNumberStatus
        // On displays 720 px wide or narrower, the list is smooth-scrolled 375 px horizontally. On
        // wider ones it jumps to index size-1, here 3, the fourth item.
        if (width <= 720){
            findViewById<RecyclerView>(R.id.rvStatusNumber).smoothScrollBy(375, 0)
        }else {
            findViewById<RecyclerView>(R.id.rvStatusNumber).scrollToPosition(itemStatusNumbers.size-1)
        }

        findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.icClose).setOnClickListener {
            dismiss()
        }
    }
}

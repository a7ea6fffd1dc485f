/*
 * Builds a full-screen, white-backed payment success screen entirely from constructor arguments:
 * icon, title, description, button label, package name, type and price, plus a drawable resource
 * id for the rounded image. It also fills a horizontal RecyclerView with a fixed three-step list,
 * hands it to StatusNumberAdapter and scrolls to the second step. The step list stays visible only
 * when membershipType is "2w". Tapping outside does not close the dialog, while the button and the
 * close icon both simply dismiss it.
 */
package com.ixvevio.libext.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.R
import com.ixvevio.libext.adapter.membership.membership2w.StatusNumberAdapter
import com.ixvevio.libext.model.response.lockey.ItemNumberStatus
import com.rishabhharit.roundedimageview.RoundedImageView
import java.util.ArrayList

class DialogSuccessPayment : Dialog {

    /**
     * Each dialog owns its adapter and step list. The list is filled once in the constructor and
     * not changed afterwards.
     */
    private val adapterNumberStatus : StatusNumberAdapter = StatusNumberAdapter()
    private val itemStatusNumbers : ArrayList<ItemNumberStatus> = ArrayList()

    constructor(
        context: Context,
        drawable: Drawable,
        title: String,
        desc: String,
        buttonText: String,
        packetName: String,
        packetType: String,
        packetPrice: String,
        imgRounded: Int,
        membershipType: String
    ) : super(context) {
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.activity_dialog_success_payment)

        window?.setBackgroundDrawableResource(android.R.color.white)
        window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )

        findViewById<ImageView>(R.id.ic_reminder).setImageDrawable(drawable)
        findViewById<TextView>(R.id.tvTitleDialog).text = title
        findViewById<TextView>(R.id.tvTextDialog).text = desc
        findViewById<TextView>(R.id.paketName).text = packetName
        findViewById<TextView>(R.id.paketType).text = packetType
        findViewById<TextView>(R.id.hargaPaket).text = packetPrice
        findViewById<AppCompatButton>(R.id.btnRefresh).text = buttonText
        // imgRounded is a resource id, resolved here through AppCompatResources against the
        // dialog's context.
        findViewById<RoundedImageView>(R.id.imgRoundedDialog).setImageDrawable(context.let {
            AppCompatResources.getDrawable(
                it, imgRounded
            )
        })

        // INVISIBLE hides the steps but keeps their space in the layout, so the rest of the screen
        // does not shift.
        if(membershipType != "2w"){
            findViewById<RecyclerView>(R.id.rvStatusNumber).visibility = View.INVISIBLE
        }

        // Only the second of the three items has status true, and the third has empty wording.
        val data1 = ItemNumberStatus()
        data1.number = 1
        data1.status = false
        data1.wording = "Pembayaran"
        this.itemStatusNumbers.add(data1)

        val data2 = ItemNumberStatus()
        data2.number = 2
        data2.status = true
        data2.wording = "Status Pembayaran"
        this.itemStatusNumbers.add(data2)

        val data3 = ItemNumberStatus()
        data3.number = 3
        data3.status = false
        data3.wording = ""
        this.itemStatusNumbers.add(data3)

        this.adapterNumberStatus.initData(this.itemStatusNumbers, 3)

        findViewById<RecyclerView>(R.id.rvStatusNumber).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvStatusNumber).adapter = this.adapterNumberStatus
        // Position 1 is the second item, the one marked with status true.
        findViewById<RecyclerView>(R.id.rvStatusNumber).scrollToPosition(1)

        findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.icClose).setOnClickListener {
            dismiss()
        }
    }
}

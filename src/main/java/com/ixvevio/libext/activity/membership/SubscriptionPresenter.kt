/*
 * Builds the membership service list locally from resources, with no network call. It hands the
 * list to the view before getSubsription returns.
 */
package com.ixvevio.libext.activity.membership

import android.content.Context

import com.ixvevio.libext.R
import com.ixvevio.libext.activity.base.BasePresenter
import com.ixvevio.libext.model.ServiceMembership
import com.ixvevio.libext.network.ApiLibextHelper

import java.util.ArrayList

class SubscriptionPresenter(
    private val view: SubscriptionContract.View
    , private val apiHelper: ApiLibextHelper) : BasePresenter(), SubscriptionContract.Presenter {

    override fun getSubsription(context: Context) {
        // Order matters: SubscriptionActivity reads index 0 as the 2W service and index 1 as the
        // 4W one.
        val list = ArrayList<ServiceMembership>()
        list.add(ServiceMembership(R.drawable.ic_motor_kg, context.getString(R.string.membership_2w), "2w"))
        list.add(ServiceMembership(R.drawable.ic_membership_4w, context.getString(R.string.membership_4w), "4w"))
        view.succesSetSubscription(list)
    }
}

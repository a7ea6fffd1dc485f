/*
 * Defines how the subscription screen asks for its service list and receives the finished
 * ArrayList of ServiceMembership entries in a single callback.
 */
package com.ixvevio.libext.activity.membership

import android.content.Context

import com.ixvevio.libext.model.ServiceMembership

import java.util.ArrayList

interface SubscriptionContract {

    interface Presenter {
        fun getSubsription(context: Context)
    }

    interface View {
        fun succesSetSubscription(listSub: ArrayList<ServiceMembership>)
    }
}

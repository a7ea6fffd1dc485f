/*
 * Pairs a view that receives a UserProfile with a presenter that loads a profile by token and
 * takes a man/woman button choice.
 */
package id.quadador.cariparkir.consumer.modules.addinfo

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile

interface AddInfoContract: BaseView {

    interface View : BaseView {

        fun setUserProfile(userProfile: UserProfile)

    }

    interface Presenter {

        fun buttonManWomanOnClicked(string: String)

        fun getUserProfile(token: String)

    }
}

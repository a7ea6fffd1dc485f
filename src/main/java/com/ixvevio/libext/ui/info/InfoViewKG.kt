/*
 * Inflates info_kg_view and fills its detail sections for one of three cases: typed info,
 * membership info or Lockey info. Each init method first sets which child views are visible. It
 * then hands each visible child a section key and its text, and aboutInfo is hidden in every case.
 */
package com.ixvevio.libext.ui.info

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ixvevio.libext.R
import com.ixvevio.libext.ui.lockey.DetailInfoLockeyViewKG

class InfoViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout must contain termAndCondition, howToUse, aboutInfo, termAndConditionLockey and
     * howToUseLockey; the findViewById calls below expect each of them, and a missing id fails
     * with a NullPointerException.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.info_kg_view, this)
    }

    /**
     * For "VOUCHER" and for any other type the same two sections are shown, and type is forwarded
     * to each child. The Lockey views are not touched here, so they keep whatever visibility the
     * layout or an earlier initDataInfoLockey call gave them.
     */
    fun initData(type:String, termAndCondition_: String, howToUse_: String,about_:String) {
        if (type == "VOUCHER"){
            findViewById<DetailInfoViewKG>(R.id.termAndCondition).visibility = VISIBLE
            findViewById<DetailInfoViewKG>(R.id.howToUse).visibility = VISIBLE
            findViewById<DetailInfoViewKG>(R.id.aboutInfo).visibility = GONE
            findViewById<DetailInfoViewKG>(R.id.termAndCondition).initData(type,"termAndCondtion",termAndCondition_)
            findViewById<DetailInfoViewKG>(R.id.howToUse).initData(type,"howToUse",howToUse_)
        }else{
            findViewById<DetailInfoViewKG>(R.id.termAndCondition).visibility = VISIBLE
            findViewById<DetailInfoViewKG>(R.id.howToUse).visibility = VISIBLE
            findViewById<DetailInfoViewKG>(R.id.aboutInfo).visibility = GONE
            findViewById<DetailInfoViewKG>(R.id.termAndCondition).initData(type,"termAndCondtion",termAndCondition_)
            findViewById<DetailInfoViewKG>(R.id.howToUse).initData(type,"howToUse",howToUse_)
        }
    }


    /**
     * Follows the same steps as initData but takes no type; typeVehicle is forwarded to both
     * sections instead. Like initData, it leaves the Lockey views' visibility as it was.
     */
    fun initDataInfoMembership(termAndCondition_: String, howToUse_: String,typeVehicle:String) {
            findViewById<DetailInfoViewKG>(R.id.termAndCondition).visibility =
            VISIBLE
            findViewById<DetailInfoViewKG>(R.id.howToUse).visibility = VISIBLE
            findViewById<DetailInfoViewKG>(R.id.aboutInfo).visibility = GONE
            findViewById<DetailInfoViewKG>(R.id.termAndCondition).initDataMembership(
                "termAndCondtion",
                termAndCondition_
                , typeVehicle
            )
            findViewById<DetailInfoViewKG>(R.id.howToUse).initDataMembership(
                "howToUse",
                howToUse_
                , typeVehicle
            )
    }

    /**
     * Switches to the Lockey variants: it shows termAndConditionLockey and howToUseLockey and
     * hides all three DetailInfoViewKG sections, so of the five sections only the two Lockey ones
     * stay visible.
     */
    fun initDataInfoLockey(termAndCondition_: String, howToUse_: String) {
        findViewById<DetailInfoLockeyViewKG>(R.id.termAndConditionLockey).visibility =
            VISIBLE
        findViewById<DetailInfoLockeyViewKG>(R.id.howToUseLockey).visibility = VISIBLE
        findViewById<DetailInfoViewKG>(R.id.termAndCondition).visibility = GONE
        findViewById<DetailInfoViewKG>(R.id.howToUse).visibility = GONE
        findViewById<DetailInfoViewKG>(R.id.aboutInfo).visibility = GONE
        // Uses the same section keys as initData and initDataInfoMembership.
        findViewById<DetailInfoLockeyViewKG>(R.id.termAndConditionLockey).initDataLockey(
                "termAndCondtion",
                termAndCondition_
            )

        findViewById<DetailInfoLockeyViewKG>(R.id.howToUseLockey).initDataLockey(
                "howToUse",
                howToUse_
            )
    }

}

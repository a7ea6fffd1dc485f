/*
 * Shows one page of the lockey introduction: an image, a title and a horizontal row of page
 * indicators. newInstance packs the Introduction and the total page count into arguments, onCreate
 * unpacks them, and onViewCreated binds the views. Buttons are wired only if the host has called
 * setIntroductionLockeyFragmentListener before the view is created. Earlier pages only wire skip
 * to the listener's nextPosition. The last page shows formatted care phone and WhatsApp numbers, a
 * call button gated on CALL_PHONE, a WhatsApp link, and a use button that either finishes through
 * the listener or opens LockeyCloseActivity.
 */
package com.ixvevio.libext.fragment.lockey

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.activity.lockey.close.LockeyCloseActivity
import com.ixvevio.libext.adapter.lockey.IndicatorAdapter
import com.ixvevio.libext.model.another.Introduction

private const val ARG_INTRODUCTION = "param1"
private const val ARG_MAX_INDICATOR = "param2"

class IntroductionLockeyFragment : Fragment() {
    private var introduction: Introduction? = null
    /**
     * Total number of introduction pages; positions run from 0, so the last page is MAXINDICATOR -
     * 1, and the value is 0 when the argument is absent.
     */
    private var MAXINDICATOR = 0
    /**
     * Stays null until the setter runs; while it is null, onViewCreated binds image, title and
     * indicators but wires no button.
     */
    private var listener: IntroductionLockeyFragmentListener? = null
    private var adapter: IndicatorAdapter = IndicatorAdapter()
    /**
     * Request code sent with the LockeyCloseActivity intent from the use button.
     */
    private val DETAIL_LOCKEY_REQUEST_CODE = 696

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Cast to nullable, so a missing argument leaves introduction null and onViewCreated
            // binds nothing.
            introduction = it.getSerializable(ARG_INTRODUCTION) as Introduction?
            MAXINDICATOR = it.getInt(ARG_MAX_INDICATOR)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_introduction_lockey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        introduction?.let {
            requireView().findViewById<ImageView>(R.id.imgIntro)
                .setImageResource(introduction!!.image!!)
            requireView().findViewById<TextView>(R.id.txtTitleLockey).text =
                introduction!!.title
            val position = introduction!!.position
            val layoutManager = LinearLayoutManager(
                view.context, LinearLayoutManager.HORIZONTAL, false
            )
            requireView().findViewById<RecyclerView>(R.id.indicatorIntroduction).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.indicatorIntroduction).adapter =
                adapter
            // Passes the page count and this page's position so the indicator row can mark the
            // current page.
            adapter.updateIndicator(MAXINDICATOR, position)
            listener?.let { listenerLockey ->
                if (position == MAXINDICATOR - 1) {
                    requireView().findViewById<TextView>(R.id.btnSkip).visibility =
                        View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lytCall).visibility =
                        View.VISIBLE
                    // Care number split as one digit, three digits, then the rest, e.g. "1500123"
                    // becomes "1-500-123"; substring throws if it has fewer than 4 characters.
                    var nocare = LibextSDK.getInstance().phoneCare
                    var nocare_1 = nocare.substring(0, 1)
                    var nocare_2 = nocare.substring(1, 4)
                    var nocare_3 = nocare.substring(4, nocare.length)
                    nocare = "$nocare_1" + "-" + "$nocare_2" + "-" + "$nocare_3"
                    requireView().findViewById<TextView>(R.id.tvPhoneCare).text =
                        nocare
                    requireView().findViewById<TextView>(R.id.dayTimePhoneWording).text =
                        LibextSDK.getInstance().phone_wording
                    requireView().findViewById<LinearLayout>(R.id.lytWaCare).visibility =
                        View.VISIBLE
                    nocare = LibextSDK.getInstance().whatsAppCare
                    // Show the number with the local "0" prefix instead of the country code
                    if (nocare.contains("+62")) {
                        // Replaces the first three characters with "0", e.g. "+628123456789"
                        // becomes "08123456789" and then "0812-3456-789" below; this needs at
                        // least 8 characters left.
                        nocare = nocare.replaceRange(0, 3, "0")
                    }

                    nocare_1 = nocare.substring(0, 4)
                    nocare_2 = nocare.substring(4, 8)
                    nocare_3 = nocare.substring(8, nocare.length)
                    nocare = "$nocare_1" + "-" + "$nocare_2" + "-" + "$nocare_3"
                    requireView().findViewById<TextView>(R.id.tvWhatsAppCare).text =
                        nocare
                    requireView().findViewById<TextView>(R.id.dayTimeWhatsAppWording).text =
                        LibextSDK.getInstance().whatsapp_wording

                    requireView().findViewById<TextView>(R.id.btnUse).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.btnUse).setOnClickListener {
                        // A true "dismiss" extra on the host activity's intent means the listener
                        // finishes the flow; otherwise LockeyCloseActivity is started and the host
                        // activity is closed.
                        if (requireActivity().intent.getBooleanExtra("dismiss", false)) {
                            listenerLockey.isFinish()
                        } else {
                            startActivityForResult(
                                LockeyCloseActivity.newIntent(requireContext()), DETAIL_LOCKEY_REQUEST_CODE);
                            requireActivity().finish()
                        }
                    }
                    requireView().findViewById<ImageView>(R.id.btnCall).setOnClickListener {
                        // The listener places the call only when CALL_PHONE is granted; otherwise
                        // the permission is requested and nothing is called on this click.
                        if (hasAccessCall()) {
                            listenerLockey.callCustumerLockey()
                        } else {
                            askAccessCallPermission()
                        }
                    }
                    requireView().findViewById<LinearLayout>(R.id.lytWaCare)
                        .setOnClickListener {
                            // The lambda reads nocare when clicked, and by then it holds the
                            // dashed WhatsApp number from above, so stripping the dashes gives
                            // e.g. "08123456789".
                            onClickWhatsApp(nocare.replace("-",""))
                        }
                } else {
                    requireView().findViewById<TextView>(R.id.btnSkip).setOnClickListener {
                        listenerLockey.nextPosition()
                    }
                }
            }
        }
    }

    /**
     * Opens a wa.me chat with the text "CS". getPackageInfo throws NameNotFoundException when
     * WhatsApp is not installed, which skips straight to the store fallback.
     */
    private fun onClickWhatsApp(numberWa: String) {
        val pm: PackageManager? = activity?.packageManager;
        var phoneNumberWhatsApp = numberWa
        try {
            pm?.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA)

            // A leading "0" is turned back into the country code, e.g. "08123456789" becomes
            // "+628123456789"; any other input falls back to the raw whatsAppCare value.
            if (phoneNumberWhatsApp.get(0).toString().equals("0")) {
                phoneNumberWhatsApp = phoneNumberWhatsApp.replaceRange(0, 1, "+62").toString()
            } else {
                phoneNumberWhatsApp = LibextSDK.getInstance().whatsAppCare
            }
            val activity = activity
            if (activity != null) {
                activity.packageManager?.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA)
            }
            val url = "https://wa.me/$phoneNumberWhatsApp?text=CS"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)

        } catch (e: PackageManager.NameNotFoundException) {
            // When WhatsApp is missing: show a toast, then open its store page, first through the
            // market scheme and, if no app handles that, through the web URL.
            Toast.makeText(
                activity, "Please install WhatsApp", Toast.LENGTH_SHORT
            ).show()

            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + "com.whatsapp"
                        )
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            ("https://play.google.com/store/apps/details?id=" + "com.whatsapp")
                        )
                    )
                )
            }
        }
    }

    fun setIntroductionLockeyFragmentListener(listener: IntroductionLockeyFragmentListener) {
        this.listener = listener
    }

    private fun hasAccessCall(): Boolean {
        // Runtime permission checks exist only from Android M, so on older versions the call is
        // treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
        return true
    }

    private fun askAccessCallPermission() {
        // Requests through the activity with code 6666, so the grant result goes to the host
        // activity rather than to this fragment.
        ActivityCompat.requestPermissions(
            activity!!, arrayOf(Manifest.permission.CALL_PHONE), 6666
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(introduction: Introduction, maxIndicator: Int) =
            IntroductionLockeyFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_INTRODUCTION, introduction)
                    // The count is stored as a boxed Int through putSerializable; getInt in
                    // onCreate still reads it back.
                    putSerializable(ARG_MAX_INDICATOR, maxIndicator)
                }
            }
    }

    /**
     * Callbacks the host activity implements: place the customer care call, move to the next page,
     * and end the introduction.
     */
    interface IntroductionLockeyFragmentListener {
        fun callCustumerLockey()
        fun nextPosition()
        fun isFinish()

    }
}

package id.quadador.cariparkir.consumer.modules.home.newhome

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.adapter.lockey.LockeyCompleteAdapter
import com.ixvevio.libext.adapter.lockey.LockeyOngoingAdapter
import com.ixvevio.libext.adapter.membership.membership2w.OrderTwoWAdapterListener
import com.ixvevio.libext.adapter.membership.membership4w.OrderHistory4WAdapterListener
import com.ixvevio.libext.model.response.service.Service
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapter
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMobil
import id.quadador.cariparkir.consumer.domain.model.adapter.TicketAdapterMotor
import id.quadador.cariparkir.consumer.domain.model.caripromo.DefaultEticket
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.caripromo.CariPromoDirectMerchantActivity
import id.quadador.cariparkir.consumer.modules.caripromo.RedeemCariPromoActivity
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.AdapterTabCariPromoService
import id.quadador.cariparkir.consumer.modules.caripromo.adapter.CariPromoServiceListener
import id.quadador.cariparkir.consumer.modules.caripromo.model.RedeemCariPromoResponse
import id.quadador.cariparkir.consumer.modules.caripromo.model.ReedemGilaDiskon
import id.quadador.cariparkir.consumer.modules.caripromo.model.TicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.request.RequestRedeemVoucher
import id.quadador.cariparkir.consumer.modules.caripromo.presenter.CariPromoTicketPresenter
import id.quadador.cariparkir.consumer.modules.caripromo.view.CariPromoTicketContract
import id.quadador.cariparkir.consumer.modules.caripromo.view.NavToDetailEticketActive
import id.quadador.cariparkir.consumer.modules.caripromo.view.RedeemVoucherListener
import id.quadador.cariparkir.consumer.modules.home.HomeContract
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.dialog.DialogRedeemCariPromo
import io.realm.Realm
import java.util.ArrayList
import java.util.HashMap

class TransactionFragment : Fragment(), HomeContract.viewTicket,
  TicketAdapter.TicketShowListener, TransactionContract.View,
  LockeyOngoingAdapter.LockeyOngoingAdapterListener,
  LockeyCompleteAdapter.LockeyCompleteAdapterListener, OrderTwoWAdapterListener,
  OrderHistory4WAdapterListener,
  TicketAdapterMotor.TicketShowListener,
  TicketAdapterMobil.TicketShowListener, CariPromoServiceListener,
  CariPromoTicketContract.Callback, RedeemVoucherListener, NavToDetailEticketActive {

  private lateinit var presenterCariPromoTicket: CariPromoTicketPresenter
  private var layout_button:LinearLayout? = null
  private var rvCariPromoTicket: RecyclerView? = null

  private lateinit var requestRedeemVoucher: RequestRedeemVoucher

  private lateinit var ticketUsed: TicketUsed
  private lateinit var services : ArrayList<Service>
  private lateinit var adapterTabsCariPromo: AdapterTabCariPromoService
  private var latlon: String? = ""

  /**
   * The ticket name is not known here, so both trackers receive an empty ticket_name.
   */
  override fun failedTicketExpired(message: String) {
    val realm: Realm = Realm.getDefaultInstance()
    val realmUserRepository = UserProfileRepository(realm)
    val u: UserProfile = realmUserRepository.userProfile
    val eventValues: MutableMap<String, Any?> = HashMap()
    eventValues["user_id"] = u.id
    eventValues["phone_number"] = u.phone
    eventValues["email"] = u.username
    eventValues["fullname"] = u.fullName
    eventValues["ticket_name"] = ""
    AppsFlyerLib.getInstance().trackEvent(requireContext(), "Eticket_Expired", eventValues)
    val devConfigMoengageRefKey: Properties = Properties()
    devConfigMoengageRefKey.addAttribute("id", u.id)
    devConfigMoengageRefKey.addAttribute("fullname", u.fullName)
    devConfigMoengageRefKey.addAttribute("phone", u.phone)
    devConfigMoengageRefKey.addAttribute("username", u.username)
    // The email attribute carries the username, the same value sent as email to AppsFlyer.
    devConfigMoengageRefKey.addAttribute("email", u.username)
    devConfigMoengageRefKey.addAttribute("ticket_name", "")
    devConfigMoengageRefKey.addAttribute("platform_type", "Android")
    MoEHelper.getInstance(requireContext()).trackEvent("Eticket_Expired", devConfigMoengageRefKey)

    // The callback can arrive after the view is gone. The view!! calls below rely on isSafe()
    // having confirmed view is non-null.
    if (isSafe()) {
      view!!.findViewById<RecyclerView>(R.id.viewRecycle)
        .visibility = View.GONE
      view!!.findViewById<LinearLayout>(R.id.notExist).visibility = View.VISIBLE
    }
  }

  override fun successReedemGilaDiskon(value: ReedemGilaDiskon) {
    dismissLoading()
    // Any status other than "success" is shown to the user as an expired voucher.
    if (value.getStatus() == "success") {
      // Setting the active flag here means a later default load with no server result opens the
      // active tab (index 1).
      LibextSDK.getInstance().isCariPromoEticketActive = true
      LibextSDK.getInstance().isCariPromoEticketUsed = false
      // This call uses the product and transaction ids stored in requestRedeemVoucher by
      // generateVoucherRedeem, so those must be set before this callback arrives.
      presenterCariPromoTicket.redeemVoucherCariPromo(requestRedeemVoucher)
      val redeemCariPromoIntent =
        Intent(requireActivity(), RedeemCariPromoActivity::class.java)
      redeemCariPromoIntent.putExtra(
        "urlRedeem",
        "https://www.giladiskon.com/vouchers/partner/" + value.getResults()!!.external_voucher_code
      )
      startActivity(redeemCariPromoIntent)
    } else {
      Toast.makeText(requireActivity(), "Voucher sudah expired", Toast.LENGTH_LONG)
        .show()
    }
  }

  override fun failedReedemGilaDiskon(message: String?) {
    dismissLoading()
    // valueOf turns a null message into the text "null" rather than failing.
    Toast.makeText(requireActivity(), java.lang.String.valueOf(message), Toast.LENGTH_LONG)
      .show()
  }

  override fun successRedeemVoucherCaripromo(value: RedeemCariPromoResponse) {
    // Only this exact message opens a redeem screen. Any other message is ignored without
    // feedback.
    if (value.getMessage() == "Redeem Success") {
      // The partner name decides between the partner web page, built from redeemCode, and the
      // direct merchant screen.
      if (value.getResults()!!.partnerName == "Gila Diskon") {
        val redeemCariPromoIntent =
          Intent(requireActivity(), RedeemCariPromoActivity::class.java)
        redeemCariPromoIntent.putExtra(
          "urlRedeem", "https://www.giladiskon.com/vouchers/partner/"
            + value.getResults()!!.redeemCode
        )
        requireActivity().startActivity(redeemCariPromoIntent)
      } else {
        val direct = Intent(requireActivity(), CariPromoDirectMerchantActivity::class.java)
        direct.putExtra("urlRedeem", value.getResults()!!.web_link)
        direct.putExtra("link_wa", value.getResults()!!.whatsapp)
        direct.putExtra("link_web", value.getResults()!!.web_link)
        direct.putExtra("redeemCode", value.getResults()!!.redeemCode)
        // ticketUsed is lateinit. Its product name is set in the btnRefresh handler of
        // generateVoucherRedeem before the redeem request is made.
        direct.putExtra("promoName", ticketUsed.getProductName())
        requireActivity().startActivity(direct)
      }
    }
  }

  override fun failedRedeemVoucherCaripromo(message: String) {
    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
  }

  override fun successGetDefaultCariPromo(value: DefaultEticket) {

    // isWaiting() returns text, so only the exact strings "true" and "false" pick a tab here. A
    // null result or any other value falls through to the flags kept in LibextSDK.
    if (value.result?.isWaiting() == "true") {
      // This branch and the next touch only indices 0 to 3, so they need at least four services.
      // The flag branches below also touch index 4 and need at least five.
      services[0].setActive(true)
      services[1].setActive(false)
      services[2].setActive(false)
      services[3].setActive(false)
      adapterTabsCariPromo.initData(services)
      adapterTabsCariPromo.notifyDataSetChanged()
      presenterCariPromoTicket.getTicketWaiting("")
    } else if (value.result?.isWaiting() == "false") {
      services[0].setActive(false)
      services[1].setActive(true)
      services[2].setActive(false)
      services[3].setActive(false)
      adapterTabsCariPromo.initData(services)
      adapterTabsCariPromo.notifyDataSetChanged()
      // valueOf turns a null latlon into the text "null". The field starts as an empty string.
      presenterCariPromoTicket.getTicketActive("", java.lang.String.valueOf(latlon))
    } else {
      // The flags are checked in a fixed order (waiting, active, used, expired), and the first one
      // set wins. Each branch clears its own flag and isCariPromoEticket, so a later load without
      // a server answer does not select the same tab again. If no flag is set, no tab changes and
      // no tickets are fetched, but the adapter is still attached below.
      if (LibextSDK.getInstance().isCariPromoEticketWaiting) {
        LibextSDK.getInstance().isCariPromoEticket = false
        LibextSDK.getInstance().isCariPromoEticketWaiting = false
        services[0].setActive(true)
        services[1].setActive(false)
        services[2].setActive(false)
        services[3].setActive(false)
        services[4].setActive(false)
        adapterTabsCariPromo.initData(services)
        adapterTabsCariPromo.notifyDataSetChanged()
        presenterCariPromoTicket.getTicketWaiting("")
      } else if (LibextSDK.getInstance().isCariPromoEticketActive) {
        LibextSDK.getInstance().isCariPromoEticket = false
        LibextSDK.getInstance().isCariPromoEticketActive = false
        services[0].setActive(false)
        services[1].setActive(true)
        services[2].setActive(false)
        services[3].setActive(false)
        services[4].setActive(false)
        adapterTabsCariPromo.initData(services)
        adapterTabsCariPromo.notifyDataSetChanged()
        presenterCariPromoTicket.getTicketActive("", java.lang.String.valueOf(latlon))
      } else if (LibextSDK.getInstance().isCariPromoEticketUsed) {
        LibextSDK.getInstance().isCariPromoEticket = false
        LibextSDK.getInstance().isCariPromoEticketUsed = false
        services[0].setActive(false)
        services[1].setActive(false)
        services[2].setActive(true)
        services[3].setActive(false)
        services[4].setActive(false)
        adapterTabsCariPromo.initData(services)
        adapterTabsCariPromo.notifyDataSetChanged()
        presenterCariPromoTicket.getTicketUsed("")
      } else if (LibextSDK.getInstance().isCariPromoEticketExpired) {
        LibextSDK.getInstance().isCariPromoEticket = false
        LibextSDK.getInstance().isCariPromoEticketExpired = false
        services[0].setActive(false)
        services[1].setActive(false)
        services[2].setActive(false)
        services[3].setActive(true)
        services[4].setActive(false)
        adapterTabsCariPromo.initData(services)
        adapterTabsCariPromo.notifyDataSetChanged()
        presenterCariPromoTicket.getTicketExpired("")
      }
    }
    // Tabs are laid out horizontally. The button row is hidden while the tab strip is shown.
    val layoutManager = LinearLayoutManager(
      context, LinearLayoutManager.HORIZONTAL,
      false
    )
    rvCariPromoTicket?.setLayoutManager(layoutManager)
    layout_button?.setVisibility(View.GONE)
    rvCariPromoTicket?.setVisibility(View.VISIBLE)
    rvCariPromoTicket?.setAdapter(adapterTabsCariPromo)

  }

  /**
   * True only while the fragment is added, not being removed or detached, and still has both an
   * activity and a view.
   */
  private fun isSafe(): Boolean {
    return ((!isRemoving && activity != null) && !isDetached && isAdded && view != null)
  }

  override fun generateVoucherRedeem(
    idTransaction: String,
    idProduct: String,
    distance: Boolean,
    productName: String
  ) {

    // The permission check comes first and returns at once. The GPS check runs only after
    // permission is granted.
    if (!hasAccessLocationPermission()) {
      checkPermission()
      return
    }

    if (!isLocationEnabled()) {
      callDialogGps()
    } else {

      // Loading is shown once here. Each path below dismisses it: the distance dialog path, and
      // both buttons of the redeem dialog.
      showLoading()
      // The ids are stored before any dialog is shown, because both the btnRefresh handler and
      // successReedemGilaDiskon reuse this request.
      requestRedeemVoucher.setProductId(idProduct)
      requestRedeemVoucher.setTransactionId(idTransaction)
      // When distance is true, the redeem confirmation dialog is shown. When it is false, the
      // distance dialog is shown and no request is made.
      if (distance) {
        val dialogRedeem = DialogRedeemCariPromo(requireContext())
        dialogRedeem.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
          val realm: Realm = Realm.getDefaultInstance()
          val realmUserRepository = UserProfileRepository(realm)
          val u: UserProfile = realmUserRepository.userProfile
          val eventValues: MutableMap<String, Any?> = HashMap()
          eventValues["user_id"] = u.id
          eventValues["phone_number"] = u.phone
          eventValues["email"] = u.username
          eventValues["fullname"] = u.fullName
          AppsFlyerLib.getInstance()
            .trackEvent(requireContext(), "Klik_Redeem", eventValues)
          val devConfigMoengageRefKey: Properties = Properties()
          devConfigMoengageRefKey.addAttribute("id", u.id)
          devConfigMoengageRefKey.addAttribute("fullname", u.fullName)
          devConfigMoengageRefKey.addAttribute("phone", u.phone)
          devConfigMoengageRefKey.addAttribute("username", u.username)
          devConfigMoengageRefKey.addAttribute("email", u.username)
          devConfigMoengageRefKey.addAttribute("platform_type", "Android")
          MoEHelper.getInstance(requireContext())
            .trackEvent("Klik_Redeem", devConfigMoengageRefKey)

          // The dialog and loading are dismissed before the request starts. The product name is
          // stored so successRedeemVoucherCaripromo can pass it on.
          dialogRedeem.dismiss()
          dismissLoading()
          ticketUsed.setProductName(productName)
          presenterCariPromoTicket.redeemVoucherCariPromo(requestRedeemVoucher)
        }

        // Cancelling only records the event and closes the dialog. The stored request ids stay as
        // they are.
        dialogRedeem.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
          val realm: Realm = Realm.getDefaultInstance()
          val realmUserRepository = UserProfileRepository(realm)
          val u: UserProfile = realmUserRepository.userProfile
          val eventValues: MutableMap<String, Any?> = HashMap()
          eventValues["user_id"] = u.id
          eventValues["phone_number"] = u.phone
          eventValues["email"] = u.username
          eventValues["fullname"] = u.fullName
          AppsFlyerLib.getInstance()
            .trackEvent(requireContext(), "Klik_Batal_Redeem", eventValues)
          val devConfigMoengageRefKey: Properties = Properties()
          devConfigMoengageRefKey.addAttribute("id", u.id)
          devConfigMoengageRefKey.addAttribute("fullname", u.fullName)
          devConfigMoengageRefKey.addAttribute("phone", u.phone)
          devConfigMoengageRefKey.addAttribute("username", u.username)
          devConfigMoengageRefKey.addAttribute("email", u.username)
          devConfigMoengageRefKey.addAttribute("platform_type", "Android")
          MoEHelper.getInstance(requireContext())
            .trackEvent("Klik_Batal_Redeem", devConfigMoengageRefKey)
          dialogRedeem.dismiss()
          dismissLoading()
        }
        dialogRedeem.show()
      } else {
        dismissLoading()
        showDialogDistance()
      }
    }
  }
}

package id.quadador.cariparkir.consumer

import androidx.preference.PreferenceManager
import com.google.gson.Gson
import id.quadador.cariparkir.consumer.domain.model.ReferralCode
import id.quadador.cariparkir.consumer.domain.model.carimotor_model.CariMotorList
import id.quadador.cariparkir.consumer.domain.model.carimotor_model.DetailProductCariMotor
import id.quadador.cariparkir.consumer.domain.model.carimotor_model.SaveOrderMotorRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.dummy.DummyContract
import id.quadador.cariparkir.consumer.modules.dummy.DummyPresenter
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import server.cariparkir.ApiServer
import server.cariparkir.ParkingApi

/**
 * The ApiHelper calls no screen makes (motorcycle marketplace, workshop finder, referral
 * apply, rating), made as a presenter makes them: the app's ApiHelper, the logged-in user's token.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCallsJobTest : AppTest() {

    /**
     * A getter, so each use asks ApiHelper.getInstance again instead of holding one instance for
     * the test.
     */
    private val api get() = ApiHelper.getInstance(RuntimeEnvironment.getApplication())

    private fun token(): String {
        // AppRun.logIn adds the 62 prefix, so the account is 6281234567890; after login the app
        // has stored its token under "TOKEN", read back next.
        AppRun.logIn("81234567890", "Budi")
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("TOKEN", "")!!
    }

    /** Starts a call and waits for its callback: the results, or the failure. */
    private fun call(start: (ApiDataSource.Callback<Response>) -> Unit): Any? {
        // Unit marks "not answered yet", so a null result still ends the wait below.
        var out: Any? = Unit
        start(object : ApiDataSource.Callback<Response> {
            override fun onSuccess(value: Response) { out = value.getResults() }
            override fun onFailure(e: Throwable) { out = e }
        })
        // Fails the test if neither callback arrives within waitUntil's default 10 seconds;
        // waiting also idles the main looper, where callbacks may be delivered.
        assertTrue(AppRun.waitUntil { out != Unit })
        return out
    }

    /**
     * Serialises the results back to JSON and reads them as T; T is reified so T::class.java
     * exists at runtime.
     */
    private inline fun <reified T> parse(results: Any?): T = Gson().fromJson(Gson().toJson(results), T::class.java)

    private fun names(results: Any?) = parse<Array<CariMotorList>>(results).map { it.model }

    @Test
    fun motorcycleMarketplaceFromCatalogueToOrder() {
        val token = token()
        assertTrue(call { api.getPromoBannerCarmot("CARIMOTOR", it) }.toString().contains("Promo Motor"))
        assertEquals(listOf("DKI Jakarta", "Bandung", "Surabaya"), parse<Array<Map<String, Any>>>(call { api.getListRegion(token, it) }).map { it["name"] })
        // The map is sent as the list's filter and sort criteria; the next line expects exactly
        // these two models, in this order.
        val bandung = parse<Array<CariMotorList>>(call { api.getListCariMotor(mapOf("location" to "BDG", "price" to "desc"), token, it) })
        assertEquals(listOf("CB150R", "BeAT CBS"), bandung.map { it.model })
        assertEquals(listOf("CB150R", "Supra X 125"), names(call { api.getListRegionProduct(token, "SBY", it) }))

        // Per the assertion above, last() is the BeAT CBS listing.
        val beat = bandung.last()
        val detail = parse<DetailProductCariMotor>(call { api.getDetailProductCariMotor(beat.id, "BDG", token, it) })
        assertEquals(beat.price, detail.price)
        assertEquals(listOf("Merah", "Hitam"), detail.product_color.map { it.color })
        // single() fails the test unless that listing carries exactly one promo.
        assertTrue(call { api.getTncPromoCarmot(token, beat.promo.single().promo_id, it) }.toString().contains("DP mulai 10%"))

        val order = SaveOrderMotorRequest(beat.id, "BDG", "CREDIT", "Merah", "40115", "2 minggu")
        // Any non-Throwable result counts as success; what was stored is checked through the order
        // history instead.
        assertTrue(call { api.saveOrderMotoRequest(token, order, it) } !is Throwable)
        val history = parse<Array<Map<String, Any>>>(call { api.getOrderCarimotor(token, it) })
        assertEquals(listOf("BeAT CBS", "Merah", "WAITING"), history.single().let { listOf(it["product_name"], it["product_color"], it["status"]) })
    }

    @Test
    fun orderOfAMotorcycleNotSoldInTheRegionIsRefused() {
        val token = token()
        val vario = parse<Array<CariMotorList>>(call { api.getListCariMotor(mapOf("name" to "vario"), token, it) }).single()
        // Region SBY with the Vario; Retrofit reports the refusal as an HttpException, and the
        // history afterwards must stay empty.
        val refused = call { api.saveOrderMotoRequest(token, SaveOrderMotorRequest(vario.id, "SBY", "CASH", "Hitam"), it) }
        assertEquals(400, (refused as HttpException).code())
        assertEquals(0, parse<Array<Any>>(call { api.getOrderCarimotor(token, it) }).size)
    }

    @Test
    fun workshopFinderReferralAndRating() {
        val token = token()
        // The first workshop returned is the one whose uuid is used for the service list.
        val near = parse<Array<Map<String, Any>>>(call { api.getListWorkshop(token, -6.2255f, 106.7990f, it) })
        assertEquals("AHASS Senayan", near.first()["name"])
        assertTrue(call { api.getListService(token, near.first()["uuid"] as String, it) }.toString().contains("Ganti oli"))
        assertTrue(call { api.getBrandHonda(token, it) } !is Throwable)

        // The value seedUser returns for Sari is what applyRef gets as its first argument; a
        // second apply with the same code must be refused with 400.
        val friend = ApiServer.seedUser("6281111111111", "Sari", "sari@mail.example")
        // Budi's account is keyed by the full number with the 62 prefix, as logIn seeded it.
        val code = ApiServer.store.account("6281234567890")!!.referralCode
        assertTrue(call { api.applyRef(friend, ReferralCode(code), it) } !is Throwable)
        assertTrue(call { api.getReferralHistory(token, it) }.toString().contains("Sari"))
        assertEquals(400, (call { api.applyRef(friend, ReferralCode(code), it) } as HttpException).code())

        val place = ParkingApi.locations(ApiServer.store).first()
        assertTrue(call { api.giveRating(token, "ORD-1", place["qrcode"] as String, it) } !is Throwable)
    }

    /** The developer screen's login call sends the username and password it is given, and a good pair is reported as success. */
    @Test
    fun dummyLoginSendsItsCredentials() {
        // Run only to create the account and have the server issue an OTP, which the presenter
        // then sends as the password.
        token()
        var succeeded = false
        val view = object : DummyContract.View {
            override fun onDummySuccess() { succeeded = true }
            override fun showLoading() {}
            override fun dismissLoading() {}
        }
        // !! fails the test if the server recorded no OTP for this number.
        DummyPresenter(view, api).callDummy("6281234567890", ApiServer.lastOtp("6281234567890")!!)
        // Only onDummySuccess sets the flag; the loading callbacks do nothing.
        assertTrue(AppRun.waitUntil { succeeded })
    }
}

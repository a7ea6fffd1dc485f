/*
 * Runs the My Garage flows under Robolectric against the ApiServer, whose per-phone account the
 * test both seeds and reads back. openGarage seeds a user and vehicles, logs in, and walks from
 * the splash through the profile tab to the garage; list and row lay the RecyclerView out on a
 * tall screen so every row is bound and can be found by its plate text. Adding or editing goes
 * garage, then the vehicle form with its brand and model pickers (driven by pick), then the plate
 * screen (typePlate), then back to a reopened garage. Results are checked both on screen and in
 * the server's stored account.
 */
package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.editprofile.vehicletype.VehicleTypeActivity
import id.quadador.cariparkir.consumer.modules.main.SplashScreenActivity
import id.quadador.cariparkir.consumer.modules.mygarage.MyGarageActivity
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddPoliceNumberActivity
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import io.realm.Realm
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer

/** My Garage: the paged list, add, edit, set default and delete a vehicle. */
@RunWith(RobolectricTestRunner::class)
class GarageJobTest : AppTest() {

    private val phone = "6281234567890"

    /**
     * The plates on the server, in stored order; the !! fails the test if the seeded account is
     * gone.
     */
    private fun plates() = ApiServer.store.account(phone)!!.vehicles.map { it["reg_code"] }

    /** A user with a complete profile and [cars] vehicles opens the garage from the profile tab ([held]: the server holds the answers till then). */
    private fun openGarage(cars: Int, held: Boolean = false): Activity {
        ApiServer.seedUser(phone, "Budi", "budi@mail.example")
        ApiServer.store.account(phone)!!.apply { gender = "M"; birthDate = "1990-01-01" }
        // With cars = 12 this seeds B 1001 XY through B 1012 XY, all of type Mobil; cars = 0 seeds
        // none.
        for (i in 1..cars) ApiServer.seedVehicle(phone, "B ${1000 + i} XY", "Mobil")
        AppRun.logIn("81234567890", "Budi")
        val home = AppRun.next(AppRun.launch(SplashScreenActivity::class.java))
        home.findViewById<View>(R.id.navProfile).performClick()
        // The profile tab's views appear only after it is attached, so the garage button is polled
        // for first.
        AppRun.waitUntil { home.findViewById<View>(R.id.viewGarage) != null }
        val open = { home.findViewById<View>(R.id.viewGarage).performClick(); AppRun.next(home) }
        // Holding the store's monitor while the garage opens keeps the server's answers waiting
        // until the screen is up, so its pages arrive with rows already on show.
        return if (held) synchronized(ApiServer.store) { open() } else open()
    }

    /** Lays a list out on a tall screen (as scrolling through it would) until [done]. */
    private fun laidOut(list: RecyclerView, done: () -> Boolean) = AppRun.waitUntil {
        // At 9000 px high, all thirteen rows used here fit, so each one gets bound and laid out at
        // once without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 9000)
        done()
    }

    /**
     * Blocks until exactly count rows are laid out; the result of the wait is not checked, so a
     * shortfall shows up later as a missing row.
     */
    private fun list(garage: Activity, count: Int): RecyclerView =
        garage.findViewById<RecyclerView>(R.id.viewRecycle).also { list -> laidOut(list) { list.childCount == count } }

    private fun row(list: RecyclerView, plate: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { plate in AppRun.texts(it) }

    /** Opens the brand or model picker that [from] started, picks [name] and hands the result back. */
    private fun pick(from: Activity, name: String) {
        // The result request is taken so the same intent can later be answered with the picker's
        // result.
        val started = shadowOf(from).nextStartedActivityForResult
        // Starting for result also queues the intent as an ordinary start, so it is dropped here;
        // otherwise a later AppRun.next or started-activity read would meet it.
        shadowOf(from).nextStartedActivity
        val picker = AppRun.launch(VehicleTypeActivity::class.java, started.intent)
        val list = picker.findViewById<RecyclerView>(R.id.myRecycler)
        laidOut(list) { list.childCount > 0 }
        row(list, name).performClick()
        picker.findViewById<View>(R.id.btSaveVehicleType).performClick()
        // Feeds the picker's result code and data back to the form, as the system would once the
        // picker finishes.
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Types the plate into the three fields and waits out the screen's typing pause. */
    private fun typePlate(screen: Activity, prefix: String, middle: String, suffix: String) {
        screen.findViewById<EditText>(R.id.prefix).setText(prefix)
        screen.findViewById<EditText>(R.id.middle).setText(middle)
        screen.findViewById<EditText>(R.id.suffix).setText(suffix)
        // Advancing the main looper's clock by three seconds lets the delayed check run, so
        // btnNext and the error text reflect the plate just typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun garageListsBothPagesAndAddsAVehicleThroughThePickers() {
        val garage = openGarage(12)
        // Ten vehicles a page: the second page follows the first.
        assertTrue(AppRun.texts(list(garage, 12)).containsAll(listOf("B 1001 XY", "B 1012 XY")))

        garage.findViewById<View>(R.id.fab_addVehicle).performClick()
        val add = AppRun.next(garage)
        assertTrue(add is AddVehicleActivity)
        // Choosing the motor type here is what makes the server store vehicle_type Motor below.
        add.findViewById<View>(R.id.buttonMotor).performClick()
        add.findViewById<View>(R.id.chooseMerek).performClick()
        pick(add, "Yamaha")
        add.findViewById<View>(R.id.chooseModel).performClick()
        pick(add, "NMAX")
        add.findViewById<View>(R.id.chooseAge).performClick()
        val fragments = (add as AppCompatActivity).supportFragmentManager
        // The date dialog is added through a fragment transaction, so it has to be polled for by
        // its tag.
        AppRun.waitUntil { fragments.findFragmentByTag("date_dialog") != null }
        (fragments.findFragmentByTag("date_dialog") as DialogFragment).requireView().findViewById<View>(R.id.buttonOK).performClick()
        add.findViewById<View>(R.id.saveVehicle).performClick()

        val police = AppRun.next(add)
        assertTrue(police is AddPoliceNumberActivity)
        typePlate(police, "AB", "1234", "CD")
        police.findViewById<View>(R.id.btnNext).performClick()
        val back = AppRun.next(police)
        assertTrue(back is MyGarageActivity)
        // Twelve seeded vehicles plus the new one make 13 rows; the row must show the picked brand
        // and model.
        assertTrue(AppRun.texts(row(list(back, 13), "AB 1234 CD")).containsAll(listOf("Yamaha", "NMAX")))
        assertEquals("Motor", ApiServer.store.account(phone)!!.vehicle("AB 1234 CD")!!["vehicle_type"])
    }

    /**
     * The garage's pages arrive while its rows are on show, a frame drawn after each of the app's messages as on a
     * phone: as the loading footer comes and goes, no row stands at a place past the end of the list.
     */
    @Test
    fun garageRowsStayWithinTheListWhileItsPagesArrive() {
        val list = openGarage(12, held = true).findViewById<RecyclerView>(R.id.viewRecycle)
        val main = shadowOf(Looper.getMainLooper())
        val beyond = LinkedHashSet<String>()
        val end = System.currentTimeMillis() + 10_000
        // Steps the main looper one task at a time, sleeping 30 ms when it is idle so that
        // background answers can post. It gives up after ten seconds, and it stops early once the
        // looper is idle and the last plate of page two is shown.
        while (!(main.isIdle && "B 1012 XY" in AppRun.texts(list)) && System.currentTimeMillis() < end) {
            if (main.isIdle) Thread.sleep(30) else main.runOneTask()
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 9000)
            // Any bound row whose adapter position is at or past itemCount is recorded; with 12
            // items, a row at position 12 would be logged as row 12 of 12.
            for (i in 0 until list.childCount) list.getChildAdapterPosition(list.getChildAt(i))
                .let { if (it >= list.adapter!!.itemCount) beyond += "row $it of ${list.adapter!!.itemCount}" }
        }
        assertTrue(AppRun.texts(list).toString(), "B 1012 XY" in AppRun.texts(list))
        assertEquals(setOf<String>(), beyond)
    }

    @Test
    fun garageEditsSetsDefaultAndDeletesVehicles() {
        val garage = openGarage(3)
        // Opens the edit form for a seeded vehicle by tapping the row's main area.
        row(list(garage, 3), "B 1002 XY").findViewById<View>(R.id.mainLayout).performClick()
        val edit = AppRun.next(garage)
        assertTrue(AppRun.texts(edit).containsAll(listOf("Toyota", "Avanza")))
        edit.findViewById<View>(R.id.saveVehicle).performClick()
        val police = AppRun.next(edit)
        // The plate screen starts filled with the vehicle's current plate, so the old suffix XY is
        // shown.
        assertEquals("XY", police.findViewById<EditText>(R.id.suffix).text.toString())
        typePlate(police, "B", "1002", "ZZ")
        police.findViewById<View>(R.id.btnNext).performClick()
        val edited = AppRun.next(police)
        // Only the edited vehicle's suffix changes, and it keeps its place between the other two.
        assertEquals(listOf("B 1001 XY", "B 1002 ZZ", "B 1003 XY"), plates())

        val rows = list(edited, 3)
        // Tapping the default area of a row that is not the default asks the server to make it the
        // default.
        row(rows, "B 1003 XY").findViewById<View>(R.id.default_layout).performClick()
        assertTrue(AppRun.waitUntil { ApiServer.store.account(phone)!!.defaultRegCode == "B 1003 XY" })
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Berhasil ganti default kendaraan" })
        // The garage then reloads the profile it keeps.
        assertTrue(AppRun.waitUntil { Realm.getDefaultInstance().where(UserProfile::class.java).findFirst()!!.defaultRegCode == "B 1003 XY" })

        row(rows, "B 1001 XY").findViewById<View>(R.id.delete_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonOk).performClick()
        assertTrue(AppRun.waitUntil { plates() == listOf("B 1002 ZZ", "B 1003 XY") })
        // After the delete, the garage starts itself again, and the check continues on that new
        // screen.
        val reopened = AppRun.next(edited)
        val left = list(reopened, 2)
        // Only the default vehicle shows the fav marker.
        assertEquals(View.VISIBLE, row(left, "B 1003 XY").findViewById<View>(R.id.fav).visibility)
        assertEquals(View.GONE, row(left, "B 1002 ZZ").findViewById<View>(R.id.fav).visibility)
    }

    @Test
    fun lastVehicleCannotBeDeleted() {
        val garage = openGarage(1)
        row(list(garage, 1), "B 1001 XY").findViewById<View>(R.id.delete_layout).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Tidak bisa menghapus kendaraan Terakhir" })
        // The refused delete leaves the server's list untouched.
        assertEquals(listOf("B 1001 XY"), plates())
    }

    @Test
    fun plateOfAnUnknownRegionIsRefused() {
        // editMode false opens the plate screen for a new vehicle, with empty fields.
        val police = AppRun.launch(AddPoliceNumberActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AddPoliceNumberActivity::class.java).putExtra("editMode", false))
        typePlate(police, "XQ", "1234", "AB")
        // An unknown region prefix both disables Next and shows the error text; changing only the
        // prefix to AB enables it again.
        assertFalse(police.findViewById<View>(R.id.btnNext).isEnabled)
        assertEquals("Nomor Polisi yang di masukkan harus valid", police.findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        typePlate(police, "AB", "1234", "AB")
        assertTrue(police.findViewById<View>(R.id.btnNext).isEnabled)
    }
}

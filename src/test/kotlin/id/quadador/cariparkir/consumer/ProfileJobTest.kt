package id.quadador.cariparkir.consumer

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.modules.addinfo.AddInfoActivity
import id.quadador.cariparkir.consumer.domain.model.CheckAvailableTransaction
import id.quadador.cariparkir.consumer.modules.editprofile.EditProfileActivity
import id.quadador.cariparkir.consumer.modules.mygarage.addvehicle.AddVehicleActivity
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.modules.setting.SettingActivity
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.cariparkir.ApiServer
import server.cariparkir.PassApi

/** Complete the profile, edit it, delete or recover the account, log out, rate the app. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobTest : AppTest() {

    private val phone = "6281234567890"

    /**
     * Reads the session token the app keeps in default preferences; the tests capture it before
     * logout because logout clears it.
     */
    private fun token() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("TOKEN", "")!!

    /** Logs in and opens the profile tab of the home shell. */
    private fun profileTab(): Activity {
        val home = AppRun.logIn("81234567890", "Budi")
        home.findViewById<View>(R.id.navProfile).performClick()
        // The wait's result is not asserted; a tab that never shows btnExit surfaces in the
        // caller's later lookups.
        AppRun.waitUntil { home.findViewById<View>(R.id.btnExit) != null }
        return home
    }

    /** After a logout: the stored user and the preferences are gone, the server ended the session, login is open. */
    private fun assertLoggedOut(from: Activity, token: String) {
        assertTrue(AppRun.next(from) is LoginActivity)
        assertEquals(null, Realm.getDefaultInstance().where(UserProfile::class.java).findFirst())
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertFalse(prefs.contains("TOKEN"))
        assertFalse(prefs.getBoolean("PREF_HAS_LOGIN_JUNE", false))
        // The server's record of the captured session loses its refresh token once the app's
        // logout call reaches it, which can happen after the screen change, hence the wait.
        assertTrue(AppRun.waitUntil { ApiServer.store.sessions[token]!!.refreshToken.isEmpty() })
    }

    /** The add-info screen as the profile tab of a new user opens it (its controller, to bring it back to the front). */
    private fun openAddInfo(home: Activity): ActivityController<AddInfoActivity> {
        home.findViewById<View>(R.id.editProfile).performClick()
        // A new user's profile button starts AddInfoActivity; the shadow only records the intent,
        // so the next line launches it.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AddInfoActivity::class.java.name, intent.component!!.className)
        // Building from the recorded intent with a controller lets a test pause and resume the
        // screen later, as a return from another screen would.
        return Robolectric.buildActivity(AddInfoActivity::class.java, intent).setup()
    }

    private fun pickBirthDate(screen: AppCompatActivity, button: Int) {
        screen.findViewById<View>(button).performClick()
        val date = dialogView(screen, "date_dialog")
        // DatePicker months are zero-based: (1991, 4, 17) is 17 May 1991, shown as "17 Mei 1991"
        // and sent as "1991-05-17".
        date.findViewById<DatePicker>(R.id.datePicker).updateDate(1991, 4, 17)
        date.findViewById<View>(R.id.buttonOK).performClick()
    }

    @Test
    fun completeProfileWithBirthDateGenderAndFirstVehicle() {
        val home = profileTab()
        val controller = openAddInfo(home)
        val info = controller.get()
        pickBirthDate(info, R.id.tanggalButton)
        assertEquals("17 Mei 1991", info.findViewById<TextView>(R.id.tanggaLahir).text.toString())
        info.findViewById<View>(R.id.buttonWoman).performClick()
        info.findViewById<View>(R.id.kendaraanButton).performClick()
        val add = shadowOf(info).nextStartedActivity
        assertEquals(AddVehicleActivity::class.java.name, add.component!!.className)
        // The woman button sets gender F, and both values ride to the vehicle screen as extras.
        assertEquals(listOf("F", "1991-05-17"), listOf(add.getStringExtra("genderfromaddinfo"), add.getStringExtra("birthdatefromaddinfo")))

        // The vehicle is added on the garage screens; back on this screen it is listed.
        ApiServer.seedVehicle(phone, "B1234CD", "Mobil")
        controller.pause().resume()
        val list = info.findViewById<View>(R.id.recyclerView)
        assertTrue(AppRun.waitUntil { AppRun.texts(list) == listOf("Toyota, B1234CD") })
        info.findViewById<View>(R.id.btnSave).performClick()
        // The confirm dialog can appear after an asynchronous step, so the test waits for its
        // btnRefresh before clicking it.
        assertTrue(AppRun.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnRefresh) != null })
        click(R.id.btnRefresh)
        assertTrue(info.isFinishing)

        val acc = ApiServer.store.account(phone)!!
        assertEquals(listOf("F", "1991-05-17", "B1234CD"), listOf(acc.gender, acc.birthDate, acc.defaultRegCode))
        assertTrue(PreferenceManager.getDefaultSharedPreferences(info).getBoolean("DATA_COMPLETED", false))
    }

    @Test
    fun completeProfileNeedsBirthDateThenVehicle() {
        val info = openAddInfo(profileTab()).get()
        info.findViewById<View>(R.id.btnSave).performClick()
        // Saving checks the birth date first, then the vehicle, and shows one toast per missing
        // field.
        assertEquals("Tanggal Lahir Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast())
        pickBirthDate(info, R.id.tanggalButton)
        info.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("Kendaraan Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast())
        // Neither refused save reached the server, so the account's birth date is unchanged.
        assertEquals("", ApiServer.store.account(phone)!!.birthDate)
    }

    @Test
    fun addInfoShowsTheStoredBirthDateAndSavingKeepsIt() {
        completeUser()
        // The stored 1990-01-05 must show as "05 Januari 1990". Saving without touching gender
        // sends M in place of the stored N, while the birth date comes back unchanged.
        val acc = ApiServer.store.account(phone)!!.apply { gender = "N"; birthDate = "1990-01-05" }
        val info = openAddInfo(profileTab()).get()
        assertEquals("05 Januari 1990", info.findViewById<TextView>(R.id.tanggaLahir).text.toString())
        assertTrue(AppRun.waitUntil { AppRun.texts(info.findViewById<View>(R.id.recyclerView)) == listOf("Toyota, B1234CD") })
        info.findViewById<View>(R.id.btnSave).performClick()
        assertTrue(AppRun.waitUntil { acc.gender == "M" })
        assertEquals("1990-01-05", acc.birthDate)
    }

    /** A user whose profile is complete (gender, birth date, one vehicle), so the profile tab opens the edit screen. */
    private fun completeUser() {
        ApiServer.seedUser(phone, "Budi", "budi@mail.example")
        // With gender M and 1990-01-02 the edit screen shows "Laki-laki" and "02 Januari 1990".
        ApiServer.store.account(phone)!!.apply { gender = "M"; birthDate = "1990-01-02" }
        ApiServer.seedVehicle(phone, "B1234CD", "Mobil")
    }

    private fun openEditProfile(home: Activity): AppCompatActivity {
        home.findViewById<View>(R.id.editProfile).performClick()
        val edit = AppRun.next(home) as AppCompatActivity
        assertTrue(edit is EditProfileActivity)
        AppRun.waitUntil { edit.findViewById<TextView>(R.id.etName).text.isNotEmpty() }
        return edit
    }

    private fun dialogView(screen: AppCompatActivity, tag: String): View {
        // Dialog fragments attach after the click, so this waits for the tagged fragment's view;
        // requireView throws if it never appeared.
        AppRun.waitUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun editProfileSavesNameGenderAndBirthDate() {
        completeUser()
        val home = profileTab()
        val edit = openEditProfile(home)
        assertEquals("Laki-laki", edit.findViewById<TextView>(R.id.etGender).text.toString())
        assertEquals("02 Januari 1990", edit.findViewById<TextView>(R.id.etBirthDate).text.toString())

        edit.findViewById<EditText>(R.id.etName).setText("Budi Santoso")
        edit.findViewById<View>(R.id.etGender).performClick()
        // The gender dialog's tvWoman option sets gender F before the birth date is changed.
        dialogView(edit, "gender_dialog").findViewById<View>(R.id.tvWoman).performClick()
        pickBirthDate(edit, R.id.etBirthDate)
        assertEquals("17 Mei 1991", edit.findViewById<TextView>(R.id.etBirthDate).text.toString())
        edit.findViewById<View>(R.id.saveProfile).performClick()
        // The save asks for confirmation in the confirmation_editprofile fragment; only its
        // buttonOKEP sends the change.
        dialogView(edit, "confirmation_editprofile").findViewById<View>(R.id.buttonOKEP).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "Berhasil mengubah data profile" })

        val acc = ApiServer.store.account(phone)!!
        assertEquals(listOf("Budi Santoso", "F", "1991-05-17"), listOf(acc.fullName, acc.gender, acc.birthDate))
        // Reopening from the same home reloads the saved name and gender into a fresh edit screen.
        val again = openEditProfile(home)
        assertEquals("Perempuan", again.findViewById<TextView>(R.id.etGender).text.toString())
        assertEquals("Budi Santoso", again.findViewById<TextView>(R.id.etName).text.toString())
    }

    /**
     * Both helpers act on the most recently shown dialog only, so each step must follow the dialog
     * that the step before it opened.
     */
    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    private fun tap(label: String) = AppRun.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, label)!!.performClick()

    /** Deleting the account up to the "are you sure" question: the delete link, a reason picked and typed. */
    private fun askToDelete(edit: Activity) {
        edit.findViewById<View>(R.id.textViewLink).performClick()
        // rb2 picks a reason option; the text typed next reaches the server as the single reason
        // in deleteSurvey's fields.
        click(R.id.rb2)
        click(R.id.nextButton)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editReason).setText("Jarang parkir")
        click(R.id.next_button)
        assertEquals("Kamu yakin akan menghapus akun?", AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        tap("Lanjutkan")
    }

    @Test
    fun deleteWithThirtyDaysToRecoverThenRecover() {
        completeUser()
        val edit = openEditProfile(profileTab())
        askToDelete(edit)
        tap("Mengerti")
        val acc = ApiServer.store.account(phone)!!
        // The 30-day delete only stamps deleteRequestedAt on the server, once the request arrives;
        // the account itself stays.
        assertTrue(AppRun.waitUntil { acc.deleteRequestedAt != null })
        assertEquals("Jarang parkir", (acc.deleteSurvey!!["fields"] as List<*>).map { (it as Map<*, *>)["reason"] }.single())

        // After "Mengerti" the app returns home, where a pending deletion shows the visible notice
        // that leads to recovery.
        val home = AppRun.next(edit)
        val notice = home.findViewById<View>(R.id.lyDeleteAccountNotif)
        assertEquals(View.VISIBLE, notice.visibility)
        notice.performClick()
        val recover = AppRun.next(home)
        assertEquals("Kamu ingin memulihkan akun?", AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        click(R.id.btnOk)
        // Confirming recovery clears deleteRequestedAt on the server; the next dialog, with
        // "Berhasil", then leads back to the home screen.
        assertTrue(AppRun.waitUntil { acc.deleteRequestedAt == null })
        assertTrue(AppRun.waitUntil { AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Berhasil") })
        click(R.id.btnOk)
        assertTrue(AppRun.next(recover) is NewHomeActivity)
        assertFalse(acc.deleted)
    }

    @Test
    fun deleteNowEndsTheAccountAndLogsOut() {
        completeUser()
        val edit = openEditProfile(profileTab())
        askToDelete(edit)
        // "Hapus Sekarang" then "Setuju" deletes at once: the server marks the account deleted,
        // the local UserProfile is removed and login opens.
        tap("Hapus Sekarang")
        tap("Setuju")
        assertTrue(AppRun.next(edit) is LoginActivity)
        assertTrue(ApiServer.store.account(phone)!!.deleted)
        assertEquals(null, Realm.getDefaultInstance().where(UserProfile::class.java).findFirst())
    }

    @Test
    fun deletionIsRefusedWhileAPassIsActive() {
        completeUser()
        // An ACTIVE pass that expires a day after now (86,400,000 ms) counts as an open
        // transaction for this phone.
        PassApi.passes(ApiServer.store).add(linkedMapOf<String, Any?>("phone" to phone, "status" to "ACTIVE", "kind" to "2W", "package_id" to "mp-1",
            "expiredAt" to System.currentTimeMillis() + 86_400_000L))
        val edit = openEditProfile(profileTab())
        // The screen asks the server for open transactions as it opens; the link reads the answer.
        val check = EditProfileActivity::class.java.getDeclaredField("checkAvailableTransaction").apply { isAccessible = true }
        assertTrue(AppRun.waitUntil { (check.get(edit) as CheckAvailableTransaction).availableTransaction })
        edit.findViewById<View>(R.id.textViewLink).performClick()
        // With an open transaction the delete link shows a refusal instead of the reason dialog.
        assertEquals("Maaf, akun kamu masih memiliki transaksi yang belum selesai.", AppRun.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        click(R.id.btnOk)
        val home = shadowOf(edit).nextStartedActivity
        assertEquals(NewHomeActivity::class.java.name, home.component!!.className)
        // The refusal sends the user home with redirectTo MotoPass, and no deletion is ever
        // requested.
        assertEquals("MotoPass", home.getStringExtra("redirectTo"))
        assertEquals(null, ApiServer.store.account(phone)!!.deleteRequestedAt)
    }

    @Test
    fun logOutFromTheProfileTab() {
        val home = profileTab()
        val token = token()
        home.findViewById<View>(R.id.btnExit).performClick()
        // The logout dialog's confirm button also has the id btnRefresh.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRefresh).performClick()
        assertLoggedOut(home, token)
    }

    @Test
    fun logOutFromSettings() {
        val home = profileTab()
        val token = token()
        home.findViewById<View>(R.id.setting).performClick()
        val setting = AppRun.next(home) as AppCompatActivity
        assertTrue(setting is SettingActivity)
        setting.findViewById<View>(R.id.logout).performClick()
        AppRun.waitUntil { setting.supportFragmentManager.findFragmentByTag("confirmation_logout")?.view != null }
        // The settings logout asks in the confirmation_logout fragment, whose buttonOK triggers
        // the same cleanup as the profile tab.
        setting.supportFragmentManager.findFragmentByTag("confirmation_logout")!!.requireView().findViewById<View>(R.id.buttonOK).performClick()
        assertLoggedOut(setting, token)
    }

    @Test
    fun rateTheAppOpensItsStoreListingAndKeepsTheUserLoggedIn() {
        val home = profileTab() as AppCompatActivity
        home.findViewById<View>(R.id.viewRating).performClick()
        val dialog = dialogView(home, "confirmation_rating")
        // The texts are compared in the order AppRun.texts returns them: both buttons first, then
        // the message.
        assertEquals(listOf("Beri nilai", "Nanti saja", "Suka memakai CariParkir? Beri nilai agar kami bisa terus menjadi lebih baik."), AppRun.texts(dialog))
        AppRun.tap(home, "Beri nilai", dialog)
        val listing = shadowOf(home).nextStartedActivity
        // "Beri nilai" opens the app's own package page in the store through an ACTION_VIEW market
        // URL.
        assertEquals(listOf(Intent.ACTION_VIEW, "market://details?id=${home.packageName}"), listOf(listing.action, listing.dataString))
        // No second screen, such as a login screen, starts afterwards, and the login flag, token
        // and stored user all remain.
        assertFalse(AppRun.waitUntil(2) { shadowOf(home).nextStartedActivity != null })
        assertTrue(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("PREF_HAS_LOGIN_JUNE", false))
        assertTrue(token().isNotEmpty() && Realm.getDefaultInstance().where(UserProfile::class.java).findFirst() != null)
    }

    @Test
    fun femaleUserChangesHerGenderToMale() {
        completeUser()
        // The stored gender is set to F before the screen opens, so the dialog's "Laki-laki"
        // choice must send M.
        ApiServer.store.account(phone)!!.gender = "F"
        val edit = openEditProfile(profileTab())
        edit.findViewById<View>(R.id.etGender).performClick()
        val dialog = dialogView(edit, "gender_dialog")
        assertEquals(listOf("Laki-laki", "Perempuan"), AppRun.texts(dialog))
        AppRun.viewWithText(dialog, "Laki-laki")!!.performClick()
        edit.findViewById<View>(R.id.saveProfile).performClick()
        dialogView(edit, "confirmation_editprofile").findViewById<View>(R.id.buttonOKEP).performClick()
        assertTrue(AppRun.waitUntil { ApiServer.store.account(phone)!!.gender == "M" })
    }
}

/*
 * Shows the signed-in user's profile, lets the user edit and save it, and runs the
 * account-deletion, recovery and permanent-deletion dialogs. On bind, the activity loads the
 * profile from the network, stores it in Realm and reads it back into the fields. Saving sends an
 * EditProfileRequest and mirrors the returned profile into Realm and default SharedPreferences.
 * The presenter's View callbacks fill the shared checkAvailableTransaction record, and the delete
 * link reads that record when tapped. That click either opens a reason survey that ends in a
 * grace-period or permanent deletion, or blocks deletion and routes to the unfinished transaction.
 */
package id.quadador.cariparkir.consumer.modules.editprofile

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.model.response.membership.Membership4WMines
import com.ixvevio.libext.model.response.membership.Memberships
import com.ixvevio.libext.utils.DeepLinkConstant
import com.ixvevio.libext.utils.IntentKey
import com.moe.pushlibrary.MoEHelper
import com.moengage.core.MoECoreHelper
import com.moengage.core.Properties
import id.quadador.cariparkir.consumer.Application
import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.CheckAvailableTransaction
import id.quadador.cariparkir.consumer.domain.model.ConfirmationDialog
import id.quadador.cariparkir.consumer.domain.model.realmlist.UserProfile
import id.quadador.cariparkir.consumer.domain.model.request.EditProfileRequest
import id.quadador.cariparkir.consumer.domain.model.request.FieldRequestDelAccount
import id.quadador.cariparkir.consumer.domain.model.request.LogoutRequest
import id.quadador.cariparkir.consumer.domain.model.request.RequestDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.CheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.domain.model.response.ResponseCheckEticketsActive
import id.quadador.cariparkir.consumer.domain.model.response.ResponseDelAccAddSurvey
import id.quadador.cariparkir.consumer.domain.model.response.TicketsNewResponse
import id.quadador.cariparkir.consumer.domain.model.response.UserProfileResponse
import id.quadador.cariparkir.consumer.modules.addinfo.DialogFragment
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketActive
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketUsed
import id.quadador.cariparkir.consumer.modules.caripromo.model.ListTicketWaiting
import id.quadador.cariparkir.consumer.modules.editprofile.presenter.EditProfilePresenter
import id.quadador.cariparkir.consumer.modules.editprofile.view.EditProfileContract
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.modules.login.LoginActivity
import id.quadador.cariparkir.consumer.network.ApiDataSource
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.TimeHelper
import id.quadador.cariparkir.consumer.utils.changePage
import id.quadador.cariparkir.consumer.utils.getErrorBodyMessage
import id.quadador.cariparkir.consumer.utils.savePref
import id.quadador.cariparkir.consumer.utils.dialog.DefaultDialogWithClose
import id.quadador.cariparkir.consumer.utils.dialog.DialogDefaultConfirmation
import id.quadador.cariparkir.consumer.utils.dialog.DialogReasonDeleteAcc
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.net.SocketTimeoutException
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.jetbrains.anko.toast
import retrofit2.HttpException

/**
 * Acts as the picker callbacks for the date, gender and confirmation dialogs and as the View for
 * EditProfilePresenter. Most of its fields are shared state that one dialog writes and a later
 * dialog or callback reads.
 */
class EditProfileActivity : BaseActivity(), DialogFragment.setDate, GenderDialog.setGender,ConfirmationDialog.setConfirmation,
    EditProfileContract.View {

    /**
     * Holds the subscription from the latest apiHelper call; each profile load or save replaces
     * it.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the current character count of the reason text, updated by the TextWatcher in each
     * reason dialog.
     */
    var numberOfInputWords: Int = 0
    /**
     * Set to the default Realm by saveUserProfile and both setUserProfile overloads; the
     * no-argument getUserProfile reads it and closes it.
     */
    var realm: Realm? = null
    private var apiHelper = ApiHelper.getInstance(this)
    /**
     * Built at construction with this activity as its View, so presenter results come back through
     * the override methods below.
     */
    private val presenter: EditProfilePresenter = EditProfilePresenter(this, apiHelper)
    /**
     * Filled from the chosen radio button's text when the reason dialog proceeds, then copied into
     * the survey entry when that entry is built.
     */
    private var titleReasonDelete = ""
    /**
     * Holds the typed reason, stored alongside titleReasonDelete and read by the same survey step.
     */
    private var descReasonDelete = ""

    /**
     * One request object lives for the whole activity: survey entries are added to its fields
     * list, and successLogOut later sets force_delete on it before the permanent delete.
     */
    private var requestDelete = RequestDelAccAddSurvey()
    /**
     * Aggregates the results of the transaction checks: counters are added up and flags are set by
     * several View callbacks, in whatever order they arrive. The delete link reads this record at
     * the moment it is tapped.
     */
    private var checkAvailableTransaction = CheckAvailableTransaction()
    private var requestLogout = LogoutRequest()
    /**
     * Starts as DeepLinkConstant.NOTHING and is replaced in onBindView by getDataDeepLink.
     */
    private var dataDeeplink = DeepLinkConstant.NOTHING
    private var deepLinkId = ""

    /**
     * Only the exact string "Ok" from ConfirmationDialog saves the profile; any other text leaves
     * the fields unsaved.
     */
    override fun sendConfirmation(text: String) {
        if(text == "Ok"){
            saveUserProfile()
        }
    }

    /**
     * Receives the label chosen in GenderDialog; saveUserProfile later maps this text to a gender
     * code.
     */
    override fun sendGender(text: String) {
        etGender.setText(text, TextView.BufferType.EDITABLE)
    }

    /**
     * Receives the date from the date dialog as display text; saveUserProfile reformats it before
     * sending.
     */
    override fun sendBornDate(text: String) {
        etBirthDate.setText(text, TextView.BufferType.EDITABLE)
    }

    /**
     * Runs in this order: analytics event, toolbar setup, consumption of the deep-link values, the
     * transaction check and layout toggle, link styling, the profile load, the recovery setup, and
     * then the click listeners. checkDeleteAccount must run before the delete link is tapped so
     * that checkAvailableTransaction has a chance to fill.
     */
    override fun onBindView() {
        val props = Properties()
        MoEHelper.getInstance(this).trackEvent("profil_page_started", props)
        setLightStatusBar()
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Both getters clear any value held in LibextSDK local preferences, so calling them again
        // returns the intent extra or the default.
        dataDeeplink = getDataDeepLink()
        deepLinkId = getIdDeepLink()

        checkDeleteAccount()

        spannableString()

        initUserProfile()

        initRecoveryAccountAndPermanentDelete()

        // Deletion is offered only when no transaction was counted and the check did not flag one.
        // For example, if successCheckEticketsActive saw no transaction but
        // onRetrieveBookingListMotor reported totalRow 2, totalTransaction is 2 and the blocking
        // dialog opens instead.
        textViewLink.setOnClickListener {
            if(checkAvailableTransaction.totalTransaction == 0 && !checkAvailableTransaction.availableTransaction) {

                val bottomSheetDialog = BottomSheetDialog(this@EditProfileActivity)
                val dialogView = layoutInflater.inflate(R.layout.delete_acc_no_transaction, null)
                bottomSheetDialog.setContentView(dialogView)
                bottomSheetDialog.show()
                val btnBatal: Button = dialogView.findViewById(R.id.btnCloseWelcome)
                val btnLanjutkan: Button = dialogView.findViewById(R.id.nextButton)
                val textView41:TextView = dialogView.findViewById(R.id.textView41)
                val rb1 = dialogView.findViewById<RadioButton>(R.id.rb1)
                val rb2 = dialogView.findViewById<RadioButton>(R.id.rb2)
                val rb3 = dialogView.findViewById<RadioButton>(R.id.rb3)

              // Shows how many successful transactions were counted, taken from
              // totalTransactionSuccess as it stands when the sheet opens.
              textView41.text = "Kamu sudah melakukan ${checkAvailableTransaction.totalTransactionSuccess} transaksi. Jika menghapus akun, maka seluruh data tidak dapat diakses kembali. Serta anda menyetujui untuk email dan nomor telepon yang terdaftar tidak dapat digunakan kembali."


                btnBatal.setOnClickListener{
                    bottomSheetDialog.dismiss()
                }

                // Each button clears the other two on click, so at most one stays checked; the
                // three independent if checks under nextButton depend on this so that only one
                // reason dialog opens.
                rb1.setOnClickListener{
                    rb2.isChecked = false
                    rb3.isChecked = false
                }
                rb2.setOnClickListener{
                    rb1.isChecked = false
                    rb3.isChecked = false
                }
                rb3.setOnClickListener{
                    rb1.isChecked = false
                    rb2.isChecked = false
                }

                // If no radio button is checked, none of the three blocks runs and the sheet stays
                // open.
                btnLanjutkan.setOnClickListener {

                    if(rb1.isChecked){
                        bottomSheetDialog.dismiss()
                        // The reason dialog receives the selected option's text; its next button
                        // starts disabled until a reason is typed.
                        val dialogReasonDeleteAcc = DialogReasonDeleteAcc(this@EditProfileActivity, rb1.text.toString())
                        val btnLanjutkan:AppCompatButton = dialogReasonDeleteAcc.findViewById(R.id.next_button)
                        val edtReason:EditText = dialogReasonDeleteAcc.findViewById(R.id.editReason)
                        val tvCharCount2:TextView = dialogReasonDeleteAcc.findViewById(R.id.tvCharCount)

                        btnLanjutkan.isEnabled = false

                        // Shows the typed length and enables the next button once a reason is entered
                        val textWatcher = object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                numberOfInputWords = s?.length ?: 0
                                tvCharCount2.text = numberOfInputWords.toString()
                                btnLanjutkan.isEnabled = numberOfInputWords > 0
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity,
                                    if (numberOfInputWords > 0) R.color.black_3b else R.color.colorcecece))
                            }

                            override fun afterTextChanged(s: Editable?) {}
                        }
                        edtReason.addTextChangedListener(textWatcher)

                        // Checks the text again on click; only an exactly empty string is
                        // rejected, so a reason made only of spaces passes.
                        btnLanjutkan.setOnClickListener {
                            if(edtReason.text.toString() == ""){
                                btnLanjutkan.isEnabled = false
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.colorcecece)))
                            } else{
                                btnLanjutkan.isEnabled = true
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black_3b)))
                                // Storing the title and reason in fields lets the later survey
                                // click build its entry after this dialog is dismissed.
                                titleReasonDelete = rb1.text.toString()
                                descReasonDelete = edtReason.text.toString()


                                val icon = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
                                val desc = "Kamu sudah melakukan ${checkAvailableTransaction.totalTransactionSuccess} transaksi. Jika menghapus akun , maka seluruh data tidak dapat diakses kembali. Serta anda menyetujui untuk email dan nomor telepon yang terdaftar tidak dapat digunakan kembali."
                                // Throws if the drawable resource cannot be loaded, because the
                                // result is forced non-null.
                                val dialogConfirmation = DialogDefaultConfirmation(this@EditProfileActivity, icon!!, "Kamu yakin akan menghapus akun?", desc, "Batal", "Lanjutkan")
                                val imgDefault :ImageView = dialogConfirmation.findViewById(R.id.imgDefault)
                                val btnBatal :AppCompatButton = dialogConfirmation.findViewById(R.id.btnBatal)
                                val btnLanjutkan :AppCompatButton = dialogConfirmation.findViewById(R.id.btnLanjutkan)
                                // INVISIBLE hides the image but keeps its space in the dialog
                                // layout.
                                imgDefault.visibility = View.INVISIBLE
                                btnBatal.setBackgroundResource(R.drawable.bg_gray_rounded_button)
                                btnBatal.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
                                btnLanjutkan.setBackgroundResource(R.drawable.bg_rounded_black_solid)
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))

                                // In this confirmation, btnBatal moves the flow forward by
                                // recording the survey entry and opening the grace-period dialog,
                                // while btnLanjutkan only closes it.
                                btnBatal.setOnClickListener {

                                    // Builds one survey entry with choice "a" for the first reason
                                    // and adds it to the list returned by
                                    // requestDelete.getFields(); nothing is sent until a button in
                                    // the next dialog is pressed.
                                    requestDelete.setCategory("delete")
                                    val listAddSurvey = requestDelete.getFields()
                                    val addSurvey = FieldRequestDelAccount()
                                    addSurvey.title = titleReasonDelete
                                    addSurvey.choice = "a"
                                    addSurvey.reason = descReasonDelete
                                    listAddSurvey.add(addSurvey)

                                    val iconAddSurvey = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
                                    val descAddSurvey = "Kamu memiliki waktu selama 30 hari  untuk dapat memulihkan akun dengan klik tulisan berjalan atau melalui menu pengaturan profile."
                                    val dialogConfirmationAddSurvey = DialogDefaultConfirmation(this@EditProfileActivity, iconAddSurvey!!, "Akun kamu dalam masa tenggang, penghapusan secara permanen", descAddSurvey, "Mengerti", "Hapus Sekarang")
                                    val imgDefaultAddSurvey :ImageView = dialogConfirmationAddSurvey.findViewById(R.id.imgDefault)
                                    val btnBatalAddSurvey :AppCompatButton = dialogConfirmationAddSurvey.findViewById(R.id.btnBatal)
                                    val btnLanjutkanAddSurvey :AppCompatButton = dialogConfirmationAddSurvey.findViewById(R.id.btnLanjutkan)
                                    imgDefaultAddSurvey.visibility = View.INVISIBLE
                                    btnBatalAddSurvey.setBackgroundResource(R.drawable.bg_gray_rounded_button)
                                    btnBatalAddSurvey.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
                                    btnLanjutkanAddSurvey.setBackgroundResource(R.drawable.bg_rounded_black_solid)
                                    btnLanjutkanAddSurvey.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
                                    // btnBatalAddSurvey opens the permanent-delete confirmation,
                                    // which logs out and then force-deletes with this same
                                    // requestDelete. btnLanjutkanAddSurvey sends requestDelete to
                                    // the presenter for the grace-period deletion.
                                    btnBatalAddSurvey.setOnClickListener {
                                        initDialogDeletePermanentAccount()
                                        dialogConfirmationAddSurvey.dismiss()
                                    }
                                    btnLanjutkanAddSurvey.setOnClickListener {
                                        presenter.deleteAccountAddSurvey(requestDelete)

                                        dialogConfirmationAddSurvey.dismiss()
                                    }
                                    dialogConfirmationAddSurvey.show()

                                    // The first confirmation closes only after the grace-period
                                    // dialog is shown, and the reason dialog closes after the
                                    // first confirmation is shown, so one dialog is always on
                                    // screen.
                                    dialogConfirmation.dismiss()
                                }

                                btnLanjutkan.setOnClickListener {
                                    dialogConfirmation.dismiss()
                                }
                                dialogConfirmation.show()

                                dialogReasonDeleteAcc.dismiss()
                            }
                        }
                        dialogReasonDeleteAcc.show()
                    }
                    // Same sequence as the rb1 branch, except the title comes from rb2 and the
                    // survey entry carries choice "b".
                    if(rb2.isChecked){
                        bottomSheetDialog.dismiss()
                        val dialogReasonDeleteAcc = DialogReasonDeleteAcc(this@EditProfileActivity, rb2.text.toString())
                        val btnLanjutkan:AppCompatButton = dialogReasonDeleteAcc.findViewById(R.id.next_button)
                        val edtReason:EditText = dialogReasonDeleteAcc.findViewById(R.id.editReason)
                        val tvCharCount2:TextView = dialogReasonDeleteAcc.findViewById(R.id.tvCharCount)

                        btnLanjutkan.isEnabled = false

                        // Shows the typed length and enables the next button once a reason is entered
                        val textWatcher = object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                numberOfInputWords = s?.length ?: 0
                                tvCharCount2.text = numberOfInputWords.toString()
                                btnLanjutkan.isEnabled = numberOfInputWords > 0
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity,
                                    if (numberOfInputWords > 0) R.color.black_3b else R.color.colorcecece))
                            }

                            override fun afterTextChanged(s: Editable?) {}
                        }
                        edtReason.addTextChangedListener(textWatcher)

                        btnLanjutkan.setOnClickListener {
                            if(edtReason.text.toString() == ""){
                                btnLanjutkan.isEnabled = false
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.colorcecece)))
                            } else{
                                btnLanjutkan.isEnabled = true
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black_3b)))
                                titleReasonDelete = rb2.text.toString()
                                descReasonDelete = edtReason.text.toString()



                                val icon = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
                                val desc = "Kamu sudah melakukan ${checkAvailableTransaction.totalTransactionSuccess} transaksi. Jika menghapus akun , maka seluruh data tidak dapat diakses kembali. Serta anda menyetujui untuk email dan nomor telepon yang terdaftar tidak dapat digunakan kembali."
                                val dialogConfirmation = DialogDefaultConfirmation(this@EditProfileActivity, icon!!, "Kamu yakin akan menghapus akun?", desc, "Batal", "Lanjutkan")
                                val imgDefault :ImageView = dialogConfirmation.findViewById(R.id.imgDefault)
                                val btnBatal :AppCompatButton = dialogConfirmation.findViewById(R.id.btnBatal)
                                val btnLanjutkan :AppCompatButton = dialogConfirmation.findViewById(R.id.btnLanjutkan)
                                imgDefault.visibility = View.INVISIBLE
                                btnBatal.setBackgroundResource(R.drawable.bg_gray_rounded_button)
                                btnBatal.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
                                btnLanjutkan.setBackgroundResource(R.drawable.bg_rounded_black_solid)
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
                                btnBatal.setOnClickListener {

                                    requestDelete.setCategory("delete")
                                    val listAddSurvey = requestDelete.getFields()
                                    val addSurvey = FieldRequestDelAccount()
                                    addSurvey.title = titleReasonDelete
                                    // Marks this entry as the second reason option.
                                    addSurvey.choice = "b"
                                    addSurvey.reason = descReasonDelete
                                    listAddSurvey.add(addSurvey)

                                    val iconAddSurvey = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
                                    val descAddSurvey = "Kamu memiliki waktu selama 30 hari  untuk dapat memulihkan akun dengan klik tulisan berjalan atau melalui menu pengaturan profile."
                                    val dialogConfirmationAddSurvey = DialogDefaultConfirmation(this@EditProfileActivity, iconAddSurvey!!, "Akun kamu dalam masa tenggang, penghapusan secara permanen", descAddSurvey, "Mengerti", "Hapus Sekarang")
                                    val imgDefaultAddSurvey :ImageView = dialogConfirmationAddSurvey.findViewById(R.id.imgDefault)
                                    val btnBatalAddSurvey :AppCompatButton = dialogConfirmationAddSurvey.findViewById(R.id.btnBatal)
                                    val btnLanjutkanAddSurvey :AppCompatButton = dialogConfirmationAddSurvey.findViewById(R.id.btnLanjutkan)
                                    imgDefaultAddSurvey.visibility = View.INVISIBLE
                                    btnBatalAddSurvey.setBackgroundResource(R.drawable.bg_gray_rounded_button)
                                    btnBatalAddSurvey.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
                                    btnLanjutkanAddSurvey.setBackgroundResource(R.drawable.bg_rounded_black_solid)
                                    btnLanjutkanAddSurvey.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
                                    btnBatalAddSurvey.setOnClickListener {
                                        initDialogDeletePermanentAccount()
                                        dialogConfirmationAddSurvey.dismiss()
                                    }
                                    btnLanjutkanAddSurvey.setOnClickListener {
                                        presenter.deleteAccountAddSurvey(requestDelete)
                                        dialogConfirmationAddSurvey.dismiss()
                                    }
                                    dialogConfirmationAddSurvey.show()

                                    dialogConfirmation.dismiss()
                                }

                                btnLanjutkan.setOnClickListener {
                                    dialogConfirmation.dismiss()
                                }
                                dialogConfirmation.show()
                                dialogReasonDeleteAcc.dismiss()
                            }

                        }
                        dialogReasonDeleteAcc.show()
                    }

                    // Same sequence as the rb1 branch, except the title comes from rb3 and the
                    // survey entry carries choice "c".
                    if(rb3.isChecked){
                        bottomSheetDialog.dismiss()
                        val dialogReasonDeleteAcc = DialogReasonDeleteAcc(this@EditProfileActivity, rb3.text.toString())
                        val btnLanjutkan:AppCompatButton = dialogReasonDeleteAcc.findViewById(R.id.next_button)
                        val edtReason:EditText = dialogReasonDeleteAcc.findViewById(R.id.editReason)
                        val tvCharCount2:TextView = dialogReasonDeleteAcc.findViewById(R.id.tvCharCount)

                        btnLanjutkan.isEnabled = false

                        // Shows the typed length and enables the next button once a reason is entered
                        val textWatcher = object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                numberOfInputWords = s?.length ?: 0
                                tvCharCount2.text = numberOfInputWords.toString()
                                btnLanjutkan.isEnabled = numberOfInputWords > 0
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity,
                                    if (numberOfInputWords > 0) R.color.black_3b else R.color.colorcecece))
                            }

                            override fun afterTextChanged(s: Editable?) {}
                        }
                        edtReason.addTextChangedListener(textWatcher)

                        btnLanjutkan.setOnClickListener {
                            if(edtReason.text.toString() == ""){
                                btnLanjutkan.isEnabled = false
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.colorcecece)))
                            } else{
                                btnLanjutkan.isEnabled = true
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black_3b)))
                                titleReasonDelete = rb3.text.toString()
                                descReasonDelete = edtReason.text.toString()


                                val icon = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
                                val desc = "Kamu sudah melakukan ${checkAvailableTransaction.totalTransactionSuccess} transaksi. Jika menghapus akun , maka seluruh data tidak dapat diakses kembali. Serta anda menyetujui untuk email dan nomor telepon yang terdaftar tidak dapat digunakan kembali."
                                val dialogConfirmation = DialogDefaultConfirmation(this@EditProfileActivity, icon!!, "Kamu yakin akan menghapus akun?", desc, "Batal", "Lanjutkan")
                                val imgDefault :ImageView = dialogConfirmation.findViewById(R.id.imgDefault)
                                val btnBatal :AppCompatButton = dialogConfirmation.findViewById(R.id.btnBatal)
                                val btnLanjutkan :AppCompatButton = dialogConfirmation.findViewById(R.id.btnLanjutkan)
                                imgDefault.visibility = View.INVISIBLE
                                btnBatal.setBackgroundResource(R.drawable.bg_gray_rounded_button)
                                btnBatal.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
                                btnLanjutkan.setBackgroundResource(R.drawable.bg_rounded_black_solid)
                                btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
                                btnBatal.setOnClickListener {

                                    requestDelete.setCategory("delete")
                                    val listAddSurvey = requestDelete.getFields()
                                    val addSurvey = FieldRequestDelAccount()
                                    addSurvey.title = titleReasonDelete
                                    // Marks this entry as the third reason option.
                                    addSurvey.choice = "c"
                                    addSurvey.reason = descReasonDelete
                                    listAddSurvey.add(addSurvey)

                                    val iconAddSurvey = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
                                    val descAddSurvey = "Kamu memiliki waktu selama 30 hari  untuk dapat memulihkan akun dengan klik tulisan berjalan atau melalui menu pengaturan profile."
                                    val dialogConfirmationAddSurvey = DialogDefaultConfirmation(this@EditProfileActivity, iconAddSurvey!!, "Akun kamu dalam masa tenggang, penghapusan secara permanen", descAddSurvey, "Mengerti", "Hapus Sekarang")
                                    val imgDefaultAddSurvey :ImageView = dialogConfirmationAddSurvey.findViewById(R.id.imgDefault)
                                    val btnBatalAddSurvey :AppCompatButton = dialogConfirmationAddSurvey.findViewById(R.id.btnBatal)
                                    val btnLanjutkanAddSurvey :AppCompatButton = dialogConfirmationAddSurvey.findViewById(R.id.btnLanjutkan)
                                    imgDefaultAddSurvey.visibility = View.INVISIBLE
                                    btnBatalAddSurvey.setBackgroundResource(R.drawable.bg_gray_rounded_button)
                                    btnBatalAddSurvey.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
                                    btnLanjutkanAddSurvey.setBackgroundResource(R.drawable.bg_rounded_black_solid)
                                    btnLanjutkanAddSurvey.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
                                    btnBatalAddSurvey.setOnClickListener {
                                        initDialogDeletePermanentAccount()
                                        dialogConfirmationAddSurvey.dismiss()
                                    }
                                    btnLanjutkanAddSurvey.setOnClickListener {
                                        presenter.deleteAccountAddSurvey(requestDelete)
                                        dialogConfirmationAddSurvey.dismiss()
                                    }
                                    dialogConfirmationAddSurvey.show()

                                    dialogConfirmation.dismiss()
                                }

                                btnLanjutkan.setOnClickListener {
                                    dialogConfirmation.dismiss()
                                }
                                dialogConfirmation.show()
                                dialogReasonDeleteAcc.dismiss()
                            }

                        }
                        dialogReasonDeleteAcc.show()
                    }
                }
            } else {
                // Reached when any transaction was counted or flagged; the user is sent to the
                // unfinished transaction instead of deleting.
                val drawable = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.illustration_wishlist))
                val dialog = DefaultDialogWithClose(this@EditProfileActivity, drawable!!, "Maaf, akun kamu masih memiliki transaksi yang belum selesai.", "Silahkan selesaikan terlebih dahulu agar dapat melanjutkan proses hapus akun.", "Selesaikan Transaksi")
                val btnOk = dialog.findViewById<AppCompatButton>(R.id.btnOk)
                val imgDefault = dialog.findViewById<ImageView>(R.id.imgDefault)
                imgDefault.visibility = View.INVISIBLE

                // Only the first matching flag decides the route: motor, car, waiting promo,
                // active promo, both passes, MotoPass, MobiPass, then plain home. For example,
                // with availableMobil and availableMotoPass both true, the car branch wins. Every
                // branch finishes this activity.
                btnOk.setOnClickListener {

                    if (checkAvailableTransaction.availableMotor){
                        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
                        // The target is set as a flag on the LibextSDK singleton rather than as an
                        // intent extra, and it is set before NewHomeActivity starts.
                        LibextSDK.getInstance().setDeeplinktoEtiketMotor(true)
                        startActivity(intent)
                        finish()
                    } else if(checkAvailableTransaction.availableMobil){
                        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
                        LibextSDK.getInstance().setDeeplinktoEtiketMobil(true)
                        startActivity(intent)
                        finish()
                    } else if(checkAvailableTransaction.availableCariPromoWaiting){
                        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
                        // A promo target needs two flags: the general e-ticket flag and the
                        // waiting-list flag.
                        LibextSDK.getInstance().setCariPromoEticket(true)
                        LibextSDK.getInstance().setCariPromoEticketWaiting(true)
                        startActivity(intent)
                        finish()
                    } else if(checkAvailableTransaction.availableCariPromoActive){
                        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
                        LibextSDK.getInstance().setCariPromoEticket(true)
                        LibextSDK.getInstance().setCariPromoEticketActive(true)
                        startActivity(intent)
                        finish()
                    } else if(checkAvailableTransaction.availableMotoPass && checkAvailableTransaction.availableMobiPass){
                        startActivity(Intent(this@EditProfileActivity, NewHomeActivity::class.java))
                        finish()
                    } else if(checkAvailableTransaction.availableMotoPass){
                        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
                        // The pass target is passed to NewHomeActivity as a "redirectTo" extra
                        // rather than as an SDK flag.
                        intent.putExtra("redirectTo", "MotoPass")
                        startActivity(intent)
                        finish()
                    } else if(checkAvailableTransaction.availableMobiPass){
                        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
                        intent.putExtra("redirectTo", "MobiPass")
                        startActivity(intent)
                        finish()
                    } else{
                        startActivity(Intent(this@EditProfileActivity, NewHomeActivity::class.java))
                        finish()
                    }
                    dialog.dismiss()
                }
                dialog.show()
            }
        }

        // The calendar icon and the birth-date field open the same date dialog, whose result
        // arrives in sendBornDate.
        imgDate.setOnClickListener {
            DialogFragment().show(supportFragmentManager, "date_dialog")
        }

        // Stores the current gender under GENDER before GenderDialog opens, matching "laki-laki"
        // first, case-insensitive. Text that matches neither leaves the stored value unchanged.
        imgGender.setOnClickListener {
            if(etGender.text.contains("laki-laki",true)){
                val pref = PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
                savePref(pref, "GENDER", "MALE")
            } else if(etGender.text.contains("perempuan",true)){
                val pref = PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
                savePref(pref, "GENDER", "FEMALE")
            }
            GenderDialog().show(supportFragmentManager, "gender_dialog")
        }

        etBirthDate.setOnClickListener {
            DialogFragment().show(supportFragmentManager, "date_dialog")
        }

        // Saving goes through ConfirmationDialog first; the actual save starts only from
        // sendConfirmation.
        saveProfile.setOnClickListener {
            ConfirmationDialog().show(supportFragmentManager,"confirmation_editprofile")
        }

        // Same preference update and dialog as the gender icon, so tapping either the icon or the
        // field behaves the same.
        etGender.setOnClickListener {
            if(etGender.text.contains("laki-laki",true)){
                val pref = PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
                savePref(pref, "GENDER", "MALE")
            } else if(etGender.text.contains("perempuan",true)){
                val pref = PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
                savePref(pref, "GENDER", "FEMALE")
            }
            GenderDialog().show(supportFragmentManager, "gender_dialog")
        }

    }

    /**
     * When the launching intent has deleteStatus "recoverAcc", the recovery dialog opens at once;
     * a missing extra compares as not equal, so nothing opens.
     */
    private fun initRecoveryAccountAndPermanentDelete() {

        if(intent.getStringExtra("deleteStatus").equals("recoverAcc", true)){
            dialogRecoverAccount()
        }
        // Shows the number of days left, taken from LibextSDK when the screen binds; it is not
        // refreshed while the screen is open.
        tvDescPemulihan.text = "Jika memulihkan akun, maka penghapusan permanen dalam waktu ${LibextSDK.getInstance().isDeleteAccountModeRemaining()} hari akan dibatalkan."

        textViewLinkPemulihan.setOnClickListener {

            dialogRecoverAccount()
        }

        textViewLinkHapus.setOnClickListener {

            initDialogDeletePermanent30DaysMode()
        }

    }

    /**
     * Confirms immediate deletion while the account is already in grace-period mode. btnBatal
     * returns to the profile tab, and btnLanjutkan logs out through the 30-day path, which then
     * requests the permanent deletion in successLogOut30DaysMode.
     */
    private fun initDialogDeletePermanent30DaysMode(){
        val icon = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
        val desc = "Jika klik setuju, Kamu memahami bahwa akun tidak akan bisa di akses setelah proses ini selesai."
        val dialogConfirmation = DialogDefaultConfirmation(this@EditProfileActivity, icon!!, "Akun kamu akan di hapus saat ini", desc, "Setuju", "Tidak")
        val imgDefault :ImageView = dialogConfirmation.findViewById(R.id.imgDefault)
        val btnBatal :AppCompatButton = dialogConfirmation.findViewById(R.id.btnBatal)
        val btnLanjutkan :AppCompatButton = dialogConfirmation.findViewById(R.id.btnLanjutkan)
        imgDefault.visibility = View.INVISIBLE
        btnBatal.setBackgroundResource(R.drawable.bg_gray_rounded_button)
        btnBatal.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
        btnLanjutkan.setBackgroundResource(R.drawable.bg_rounded_black_solid)
        btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
        btnBatal.setOnClickListener {
            val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
            intent.putExtra("redirectTo", "userProfile")
            startActivity(intent)
            finish()
            dialogConfirmation.dismiss()
        }
        btnLanjutkan.setOnClickListener {

            // The logout request takes the username from the Realm profile and the refresh token
            // from default preferences; a missing REFRESHTOKEN reads as the default "".
            val realm = Realm.getDefaultInstance()
            val profile = UserProfileRepository(realm).userProfile
            val pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            val refreshToken = pref.getString("REFRESHTOKEN", "")

            val prefToken = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            val token = prefToken.getString("TOKEN", "")

            requestLogout.username = profile.username
            requestLogout.refreshToken = refreshToken.toString()

            presenter.logoutUser30DaysMode(requestLogout)
            dialogConfirmation.dismiss()
        }
        dialogConfirmation.show()
    }

    /**
     * Tapping outside closes this dialog without any call; only btnOk asks the presenter to cancel
     * the pending deletion.
     */
    private fun dialogRecoverAccount() {
        val drawable = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.back_account))
        val dialog = DefaultDialogWithClose(this@EditProfileActivity, drawable!!, "Kamu ingin memulihkan akun?",
            "Dengan memulihkan akun maka kamu membatalkan penghapusan akun secara permanen",
            "Lanjutkan")
        val btnOk = dialog.findViewById<AppCompatButton>(R.id.btnOk)
        val imgDefault = dialog.findViewById<ImageView>(R.id.imgDefault)
        dialog.setCanceledOnTouchOutside(true)
        imgDefault.visibility = View.INVISIBLE

        btnOk.setOnClickListener {
            presenter.deleteAccountCancelSurvey()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Starts the server-side transaction check, whose results arrive later through the View
     * callbacks, and then shows either the delete section or the recovery section based on the
     * LibextSDK delete-mode flag.
     */
    private fun checkDeleteAccount() {


        checkAvailableTransactionOneTimeApi()

        checkAvailableTransaction()


        val isDeleteAccountMode = LibextSDK.getInstance().isDeleteAccountMode()

        if(isDeleteAccountMode) {
            lyDeleteAccount.visibility = View.GONE
            lyRecoverAccount.visibility = View.VISIBLE
            // In delete mode, arriving with the extra deep equal to "Deeplink" (any case) opens
            // the recovery dialog right away.
            if(intent.getStringExtra("deep").equals("Deeplink", true)){
                dialogRecoverAccount()
            }

        }else{
            lyRecoverAccount.visibility = View.GONE
            lyDeleteAccount.visibility = View.VISIBLE

        }

    }

    private fun checkAvailableTransactionOneTimeApi() {
        presenter.checkEticketsActive()
    }

    /**
     * Applies a verified phone number left in preferences and then clears that value, so it fills
     * the field once. For example, "0812…" is shown and then reset to "", so later resumes keep
     * whatever the field holds.
     */
    override fun onResume() {
        super.onResume()
        val pref= PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
        val mobileNumberVerified = pref.getString("phone_number_verified", "")
        if (mobileNumberVerified != ""){
            etPhone.setText(mobileNumberVerified, TextView.BufferType.EDITABLE)
            val pref= PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
            savePref(pref, "phone_number_verified", "")
        }
    }

    /**
     * Fills the form from a cached profile; an empty birth date is shown as is, and any other
     * birth date is converted from the backend format.
     */
    private fun initViewProfile(result: UserProfile) {
        etName.setText(result.fullName, TextView.BufferType.EDITABLE)
        etGender.setText(result.gender, TextView.BufferType.EDITABLE)
        if(result.birthDate != ""){
            etBirthDate.setText(TimeHelper.getDateFormatedFromBE(result.birthDate), TextView.BufferType.EDITABLE)
        } else {
            etBirthDate.setText(result.birthDate, TextView.BufferType.EDITABLE)
        }
        etPhone.setText(result.phone, TextView.BufferType.EDITABLE)
        etUsername.setText(result.username, TextView.BufferType.EDITABLE)

        // Overrides the raw gender set above: "Female" shows Perempuan with the woman icon, and
        // any other value, including empty, shows Laki-laki with the man icon.
        if(result.gender == "Female"){
            etGender.setText("Perempuan", TextView.BufferType.EDITABLE)
            imageView1.setImageResource(R.drawable.ic_woman)
        } else {
            etGender.setText("Laki-laki", TextView.BufferType.EDITABLE)
            imageView1.setImageResource(R.drawable.ic_man)
        }
    }

    /**
     * Without a connection, the profile is not loaded from the network and the connection-lost
     * view is shown; a missing TOKEN becomes "".
     */
    private fun initUserProfile() {

        if (LibextSDK.getInstance().isConnectedInternet()) {
            val prefToken = PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
            getUserProfile(prefToken.getString("TOKEN", "") ?: "")

        } else {
            showConnLost()
        }
    }

    /**
     * Builds the edit request from the form and the cached Realm profile, then posts it. On status
     * "200", the returned profile is saved through setUserProfile(token, profile).
     */
    private fun saveUserProfile() {
        val request = EditProfileRequest()
        realm = Realm.getDefaultInstance()
        val profile = UserProfileRepository(realm!!).userProfile
        // Maps the displayed label to a code: None to N, Perempuan to F, Laki-laki to M. Any other
        // text leaves request.gender at its default.
        if (etGender.text.toString() == "None") {
            request.gender = "N"
        } else if (etGender.text.toString() == "Perempuan") {
            request.gender = "F"
        } else if (etGender.text.toString() == "Laki-laki") {
            request.gender = "M"
        }
        request.fullName = etName.text.toString()
        // The registration code is not editable here, so it is copied from the cached profile.
        request.defaultRegCode = profile.defaultRegCode

        // Both branches format the field text with TimeHelper.getDateFormated, so the request
        // always carries the reformatted displayed date.
        if (profile.birthDate != etBirthDate.text.toString()){
            val dateUpdate = TimeHelper.getDateFormated(etBirthDate.text.toString())
            request.birthDate = dateUpdate
        } else {
            val dateUpdate = TimeHelper.getDateFormated(etBirthDate.text.toString())
            request.birthDate = dateUpdate
        }

        val prefToken = PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
        val token = prefToken.getString("TOKEN", "") ?: ""
        val userId = profile.id
        // Loading is shown before the connection check.
        showLoading()
        if (LibextSDK.getInstance().isConnectedInternet()) {
            disposable = apiHelper.saveProfile(
                token, userId, request,
                object : ApiDataSource.Callback<Response> {
                    override fun onSuccess(value: Response) {
                        // Status is compared as the string "200"; any other status shows
                        // value.result as a long toast instead of saving.
                        if (value.status.equals("200")) {
                            // Converts the untyped result to a JSON tree and back into a
                            // UserProfile.
                            val jsonObj = Gson().toJsonTree(value.result).asJsonObject
                            val result = Gson().fromJson(jsonObj.toString(), UserProfile::class.java)
                            setUserProfile(token, result)
                        } else {
                            Toast.makeText(this@EditProfileActivity, value.result.toString(), Toast.LENGTH_LONG).show()
                        }
                        dismissLoading()
                    }

                    override fun onFailure(e: Throwable) {
                        // HTTP 500 or above shows the server-problem view, a socket timeout shows
                        // the timeout view, and anything else shows the error body message. For
                        // example, a 503 shows the server view and a 404 shows a toast.
                        if (e is HttpException && e.code() >= 500) {
                            showProblemServer()
                        } else if (e is SocketTimeoutException) {
                            showTimeoutRequest()
                        } else {
                            Toast.makeText(
                                Application.getInstance(),
                                e.getErrorBodyMessage(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        dismissLoading()
                    }
                })
        } else {
            showConnLost()
        }
    }

    /**
     * Persists a saved profile in Realm and mirrors token, username, QR code, name, gender and
     * region code into default preferences. It then closes the Realm, confirms with a toast and
     * refreshes the avatar from the gender.
     */
    fun setUserProfile(token: String, userProfile: UserProfile){
        realm = Realm.getDefaultInstance()

        val realmToken= UserProfileRepository(realm!!).saveUserProfile(userProfile)
        val pref= PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        savePref(pref, "TOKEN", token)

        val userName= PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        savePref(userName, "USERNAME", userProfile.username)

        val qrCode= PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        savePref(qrCode, "QRCODE", userProfile.qrCode)

        val name= PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        savePref(name, "NAME", userProfile.fullName)

        val gender= PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        savePref(gender, "GENDER", userProfile.gender)

        val regCode= PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        savePref(regCode, "REGCODE", userProfile.defaultRegCode)

        realm?.close()
        Toast.makeText(
            Application.getInstance(),
            "Berhasil mengubah data profile",
            Toast.LENGTH_LONG
        ).show()
        if(userProfile.gender == "Female"){
            imageView1.setImageResource(R.drawable.ic_woman)
        } else {
            imageView1.setImageResource(R.drawable.ic_man)
        }
    }

    /**
     * Reads the profile back from the realm field into the form and closes that Realm; the
     * one-argument setUserProfile must have opened it first.
     */
    private fun getUserProfile() {
        initViewProfile(UserProfileRepository(realm!!).userProfile)
        realm?.close()
    }

    /**
     * Fetches the profile with the given token. On success it goes through
     * setUserProfile(userProfile), which stores it and then refills the form from Realm.
     */
    fun getUserProfile(token: String) {
        disposable = apiHelper.getUserProfile(
            token,
            object : ApiDataSource.Callback<UserProfileResponse> {
                override fun onSuccess(value: UserProfileResponse) {
                    val jsonObj = Gson().toJsonTree(value.result).asJsonObject
                    val result = Gson().fromJson(jsonObj.toString(), UserProfile::class.java)
                    setUserProfile(result)
                }

                // Uses the same server and timeout checks as the save path; other errors show
                // localizedMessage as a short toast.
                override fun onFailure(e: Throwable) {
                    if (e is HttpException && e.code() >= 500) {
                        showProblemServer()
                    } else if (e is SocketTimeoutException) {
                        showTimeoutRequest()
                    } else if (e.toString() != ""){
                        Toast.makeText(this@EditProfileActivity, e.localizedMessage, Toast.LENGTH_SHORT).show()
                    } else{
                        Toast.makeText(this@EditProfileActivity, "Sepertinya ada masalah jaringan", Toast.LENGTH_LONG).show()
                    }
                    dismissLoading()
                }
            })
    }

    /**
     * Sends the profile_page_completed event with username, gender and phone, saves the profile in
     * Realm, then calls getUserProfile(), which reads it back and closes the Realm opened here.
     */
    fun setUserProfile(userProfile: UserProfile) {
        realm = Realm.getDefaultInstance()
        val props = Properties()
        props.addAttribute("user_name", userProfile.username)
        props.addAttribute("jenis_kelamin", userProfile.gender)
        props.addAttribute("user_mobile_number", userProfile.phone)

        MoEHelper.getInstance(this).trackEvent("profile_page_completed", props)

        val realmToken = UserProfileRepository(realm!!).saveUserProfile(userProfile)
        getUserProfile()
    }

    /**
     * Underlines the full length of each link text and colours it blue, for the delete, recover
     * and delete-now links.
     */
    fun spannableString(){
        val content = SpannableString("Saya ingin menghapus akun")
        val contentPemulihan = SpannableString("Saya ingin memulihkan akun")
        val contentHapus = SpannableString("Saya ingin menghapus akun saat ini")

        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        contentPemulihan.setSpan(UnderlineSpan(), 0, contentPemulihan.length, 0)
        contentHapus.setSpan(UnderlineSpan(), 0, contentHapus.length, 0)

        textViewLink.text = content
        textViewLinkPemulihan.text = contentPemulihan
        textViewLinkHapus.text = contentHapus

        textViewLink.setTextColor(Color.BLUE)
        textViewLinkPemulihan.setTextColor(Color.BLUE)
        textViewLinkHapus.setTextColor(Color.BLUE)
    }

    /**
     * Prefers a deep link held in LibextSDK local preferences and clears it after reading, so it
     * is consumed once. Otherwise it falls back to the intent extra, then to NOTHING. For example,
     * a stored link is returned once, and the next call returns the intent's value.
     */
    fun getDataDeepLink(): String {
        if (LibextSDK.getInstance().getLocalPreferences()?.getDataDeepLink().isNullOrEmpty()) {
            return if (intent != null) intent.getStringExtra(IntentKey.DEEPLINK) ?: DeepLinkConstant.NOTHING else DeepLinkConstant.NOTHING
        } else {
            val dataDeepLink = LibextSDK.getInstance().getLocalPreferences()!!.getDataDeepLink()
            LibextSDK.getInstance().getLocalPreferences()!!.setDataDeepLink("")
            return dataDeepLink
        }
    }

    /**
     * Works like getDataDeepLink for the id: a stored value is returned and cleared, otherwise the
     * intent extra or "" is returned.
     */
    fun getIdDeepLink(): String {
        if (LibextSDK.getInstance().getLocalPreferences()?.getIdDeepLink().isNullOrEmpty()) {
            return if (intent != null) intent.getStringExtra(IntentKey.ID_DEEP_LINk) ?: "" else ""
        } else {
            val idDeepLink = LibextSDK.getInstance().getLocalPreferences()!!.getIdDeepLink()
            LibextSDK.getInstance().getLocalPreferences()!!.setIdDeepLink("")
            return idDeepLink
        }
    }

    override fun getActivityView(): Int {
        return R.layout.activity_edit_profile
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Puts LibextSDK into delete-account mode and reopens the home screen on the profile tab; this
     * activity is finished.
     */
    override fun successDeleteAccAddSurvey(response: ResponseDelAccAddSurvey) {
        LibextSDK.getInstance().setDeleteAccountMode(true)
        val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
        intent.putExtra("redirectTo", "userProfile")
        startActivity(intent)
        finish()
    }

    private fun checkAvailableTransaction() {
    }

    /**
     * Confirms immediate deletion from the survey flow. btnLanjutkan logs out with the Realm
     * username and stored refresh token, and successLogOut then requests the forced deletion.
     */
    private fun initDialogDeletePermanentAccount(){
        val icon = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.group_324))
        val desc = "Jika klik setuju, Kamu memahami bahwa akun tidak akan bisa di akses setelah proses ini selesai."
        val dialogConfirmation = DialogDefaultConfirmation(this@EditProfileActivity, icon!!, "Akun kamu akan di hapus saat ini", desc, "Setuju", "Tidak")
        val imgDefault :ImageView = dialogConfirmation.findViewById(R.id.imgDefault)
        val btnBatal :AppCompatButton = dialogConfirmation.findViewById(R.id.btnBatal)
        val btnLanjutkan :AppCompatButton = dialogConfirmation.findViewById(R.id.btnLanjutkan)
        imgDefault.visibility = View.INVISIBLE
        btnBatal.setBackgroundResource(R.drawable.bg_gray_rounded_button)
        btnBatal.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.black70)))
        btnLanjutkan.setBackgroundResource(R.drawable.bg_rounded_black_solid)
        btnLanjutkan.setTextColor(ContextCompat.getColor(this@EditProfileActivity, (R.color.white)))
        btnBatal.setOnClickListener {
            val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
            intent.putExtra("redirectTo", "userProfile")
            startActivity(intent)
            finish()
            dialogConfirmation.dismiss()

        }
        btnLanjutkan.setOnClickListener {


            val realm = Realm.getDefaultInstance()
            val profile = UserProfileRepository(realm).userProfile
            val pref = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            val refreshToken = pref.getString("REFRESHTOKEN", "")
            val prefToken = PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            val token = prefToken.getString("TOKEN", "")

            requestLogout.username = profile.username
            requestLogout.refreshToken = refreshToken.toString()

            presenter.logoutUser(requestLogout)
            dialogConfirmation.dismiss()
        }
        dialogConfirmation.show()
    }

    /**
     * A null message is shown as the text "null", because toString is called on the nullable
     * value.
     */
    override fun failedDeletePermanentAccount(message: String?) {
        this.toast(message.toString())
    }

     /**
      * Adds this list's total row count to totalTransaction and overwrites availableMotor with
      * whether the count is non-zero. For example, a true flag from successCheckEticketsActive
      * becomes false if this result reports 0.
      */
     override fun onRetrieveBookingListMotor(ticketNewResponse: TicketsNewResponse) {
        checkAvailableTransaction.totalTransaction += ticketNewResponse.results.totalRow
        checkAvailableTransaction.availableMotor = ticketNewResponse.results.totalRow != 0
     }

     /**
      * Cleans up only when the message is "Success": it logs the user out of analytics, clears the
      * login flag and records logout_completed. It then asynchronously deletes cached transactions
      * and the profile and clears preferences. LoginActivity opens once that transaction succeeds;
      * a failed transaction is ignored.
      */
     override fun successDeletePermanentAccount(response: Response) {

         if (response.message.equals("Success")) {
             val database = Realm.getDefaultInstance()
             val profile = UserProfileRepository(database)
             val username = profile.userProfile
             MoECoreHelper.logoutUser(this)
             val pref_defLogin =
                 PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity)
             savePref(pref_defLogin, "PREF_HAS_LOGIN_JUNE", false)

             val props = Properties()

             MoEHelper.getInstance(this@EditProfileActivity)
                 .trackEvent("logout_completed", props)

             val databaseTransaction = Realm.getDefaultInstance()

             databaseTransaction.executeTransactionAsync({ realm: Realm ->
                 realm.delete(TransactionRequest::class.java)
                 realm.delete(UserProfile::class.java)
                 PreferenceManager.getDefaultSharedPreferences(this@EditProfileActivity).edit()
                     .clear()
                     .apply()
             }, {
                 changePage(this@EditProfileActivity, LoginActivity::class.java, true)
             }) { error: Throwable? -> }

             // The toast shows right away, before the asynchronous cleanup finishes.
             Toast.makeText(
                 Application.getInstance(),
                 "Akun Kamu sudah berhasil di hapus",
                 Toast.LENGTH_SHORT
             ).show()
         }
     }

    /**
     * Records the server's count of successful transactions. A results message of "Tidak Ada
     * Transaksi" clears availableTransaction; any other message sets it and flags the category
     * named in result.message, with "Caripromo" counting as an active promo.
     */
    override fun successCheckEticketsActive(value: ResponseCheckEticketsActive) {
        checkAvailableTransaction.totalTransactionSuccess = value.results.result.totalTransaction
        if(value.results.message == "Tidak Ada Transaksi"){
            checkAvailableTransaction.availableTransaction = false
        } else {
            checkAvailableTransaction.availableTransaction = true


            if(value.results.result.message.equals("Motor", true)){
                checkAvailableTransaction.availableMotor = true
            } else if(value.results.result.message.equals("Mobil", true)){
                checkAvailableTransaction.availableMobil = true
            } else if(value.results.result.message.equals("Caripromo", true)){
                checkAvailableTransaction.availableCariPromoActive = true
            } else if(value.results.result.message.equals("MotoPass", true)){
                checkAvailableTransaction.availableMotoPass = true
            }  else if(value.results.result.message.equals("MobiPass", true)){
                checkAvailableTransaction.availableMobiPass = true
            }
        }
    }

    /**
     * An error result is also treated as an open transaction: availableTransaction becomes true
     * and the named category is flagged. Unlike the success path, "Caripromo" here counts as a
     * waiting promo.
     */
    override fun failedCheckEticketsActive(errorResultsMessage: CheckEticketsActive) {
        checkAvailableTransaction.totalTransactionSuccess = errorResultsMessage.result.totalTransaction
        checkAvailableTransaction.availableTransaction = true
        if(errorResultsMessage.result.message.equals("Motor", true)){
            checkAvailableTransaction.availableMotor = true
        } else if(errorResultsMessage.result.message.equals("Mobil", true)){
            checkAvailableTransaction.availableMobil = true
        } else if(errorResultsMessage.result.message.equals("Caripromo", true)){
            checkAvailableTransaction.availableCariPromoWaiting = true
        } else if(errorResultsMessage.result.message.equals("MotoPass", true)){
            checkAvailableTransaction.availableMotoPass = true
        }  else if(errorResultsMessage.result.message.equals("MobiPass", true)){
            checkAvailableTransaction.availableMobiPass = true
        }
    }

    /**
     * Leaves delete mode with 0 days remaining and confirms; btnOk returns to the home screen on
     * the profile tab.
     */
    override fun successCancelDeleteAccount(response: Response) {
        LibextSDK.getInstance().setDeleteAccountMode(false)
        LibextSDK.getInstance().setDeleteAccountModeRemaining(0)
        val drawable = ContextCompat.getDrawable(this@EditProfileActivity, (R.drawable.back_account))
        val dialog = DefaultDialogWithClose(this@EditProfileActivity, drawable!!, "Berhasil",
            "Kamu berhasil membatalkan penghapusan akun secara permanen",
            "Selesai")
        val btnOk = dialog.findViewById<AppCompatButton>(R.id.btnOk)
        val imgDefault = dialog.findViewById<ImageView>(R.id.imgDefault)
        imgDefault.visibility = View.INVISIBLE

        btnOk.setOnClickListener {
            val intent = Intent(this@EditProfileActivity, NewHomeActivity::class.java)
            intent.putExtra("redirectTo", "userProfile")
            startActivity(intent)
            finish()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * For each item whose status is "Transaksi Berhasil", the whole list size is added. For
     * example, 3 items with 2 successful add 6.
     */
    override fun onRetrieveBookingListComplete(response: TicketsNewResponse) {

        for (catatanUser in response.results.data) {
            if(catatanUser.status.equals("Transaksi Berhasil")){
                checkAvailableTransaction.totalTransactionSuccess += response.results.data.size
            }
        }
    }

    /**
     * After the logout, requestDelete is marked force_delete and sent as the permanent deletion;
     * it still holds any survey entry added earlier in this activity.
     */
    override fun successLogOut(result: Any?) {
        val database = Realm.getDefaultInstance()
        val profile = UserProfileRepository(database!!).userProfile.username
        requestDelete.setForce_delete(true)
        presenter.deleteAccountAddSurveyPermanent(requestDelete)

    }
    /**
     * Runs the same local cleanup as successDeletePermanentAccount, with no status check:
     * analytics logout, login flag cleared, cached data deleted and preferences cleared
     * asynchronously, then LoginActivity.
     */
    override fun successDeleteAccAddSurveyPermanent(response: ResponseDelAccAddSurvey) {

        val database = Realm.getDefaultInstance()
        val username = UserProfileRepository(database).userProfile
        MoECoreHelper.logoutUser(this)
        val pref_defLogin = PreferenceManager.getDefaultSharedPreferences(this)
        savePref(pref_defLogin, "PREF_HAS_LOGIN_JUNE", false)

        val props = Properties()

        MoEHelper.getInstance(this).trackEvent("logout_completed", props)


        val databaseTransaction = Realm.getDefaultInstance()

        databaseTransaction.executeTransactionAsync({ realm: Realm ->
            realm.delete(TransactionRequest::class.java)
            realm.delete(UserProfile::class.java)
            PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        }, {
            changePage(this, LoginActivity::class.java, true)
        }) { error: Throwable? -> }

        Toast.makeText(
            Application.getInstance(),
            "Akun Kamu sudah berhasil di hapus",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * After the grace-period logout succeeds, asks the presenter for the permanent deletion with
     * no survey request.
     */
    override fun successLogOut30DaysMode(result: Any?) {

        presenter.deleteAccountPermanent30DaysMode()
    }

    /**
     * Adds the number of used tickets to totalTransactionSuccess; it does not touch
     * totalTransaction.
     */
    override fun successTicketUsed(value: ListTicketActive) {
        checkAvailableTransaction.totalTransactionSuccess += value.results.size
    }
    override fun failedTicketUsed(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    /**
     * Works like onRetrieveBookingListMotor for cars: the row count is added, and availableMobil
     * is set to whether it is non-zero.
     */
    override fun onRetrieveBookingListMobil(ticketNewResponse: TicketsNewResponse) {
        checkAvailableTransaction.totalTransaction += ticketNewResponse.results.totalRow
        checkAvailableTransaction.availableMobil = ticketNewResponse.results.totalRow != 0
    }

    /**
     * Adds the number of waiting promo tickets to totalTransaction and sets
     * availableCariPromoWaiting when any exist.
     */
    override fun successTicketWaiting(value: ListTicketWaiting) {
        checkAvailableTransaction.totalTransaction += value.results.size
        checkAvailableTransaction.availableCariPromoWaiting = value.results.isNotEmpty()
    }
    override fun failedTicketWaiting(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    /**
     * Adds the count to totalTransaction and sets availableCariPromoActive when the list is
     * non-empty.
     */
    override fun successTicketActive(value: ListTicketUsed) {

        checkAvailableTransaction.totalTransaction += value.results.size
        checkAvailableTransaction.availableCariPromoActive = value.results.isNotEmpty()
    }
    override fun failedTicketActive(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    /**
     * Adds the count of four-wheel memberships to totalTransaction; any membership sets
     * availableMobiPass.
     */
    override fun successget4WMine(value: Membership4WMines) {
        checkAvailableTransaction.totalTransaction += value.results.size
        checkAvailableTransaction.availableMobiPass = value.results.size != 0
    }
    override fun failedGet4WMine(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    /**
     * Adds membership_total to totalTransaction; any non-zero total sets availableMotoPass.
     */
    override fun successGetMembershipMine(value: Memberships) {
        checkAvailableTransaction.totalTransaction += value.results.membership_total
        checkAvailableTransaction.availableMotoPass = value.results.membership_total != 0
    }
    override fun failedGetMembershipMine(errorBodyMessage: String) {
        TODO("Not yet implemented")
    }

    /**
     * Enables the button only when the reason text is not empty. When it is enabled, stores the
     * radio button text and the reason in the shared fields and dismisses the reason dialog.
     */
    fun onDeleteReasonClick(text: EditText, button: AppCompatButton, activity: EditProfileActivity, radioButton: RadioButton, acc: DialogReasonDeleteAcc, view: View) {
        button.isEnabled = text.text.toString() != ""
        if (button.isEnabled) { titleReasonDelete = radioButton.text.toString(); descReasonDelete = text.text.toString(); acc.dismiss() }
    }
}

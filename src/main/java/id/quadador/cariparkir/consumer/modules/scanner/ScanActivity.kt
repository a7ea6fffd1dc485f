/*
 * The camera preview runs only while the activity is resumed and camera permission is held. Each
 * decoded QR text goes to the presenter's promo check, which answers through the ScanContract.View
 * callbacks below. After a hit the scanner stays stopped until resumeCamera is called, which
 * failedScan and the cancel button of the promo dialog do. From that dialog the user either goes
 * on to callTransaction or goes back to scanning.
 */
package id.quadador.cariparkir.consumer.modules.scanner

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import id.quadador.cariparkir.consumer.R
import id.quadador.cariparkir.consumer.base.BaseActivity
import id.quadador.cariparkir.consumer.domain.model.Ticket
import id.quadador.cariparkir.consumer.domain.model.request.InvoiceRequest
import id.quadador.cariparkir.consumer.domain.model.request.TransactionRequest
import id.quadador.cariparkir.consumer.domain.model.response.Response
import id.quadador.cariparkir.consumer.modules.booking.FailedBookingDialog
import id.quadador.cariparkir.consumer.modules.home.newhome.NewHomeActivity
import id.quadador.cariparkir.consumer.network.ApiHelper
import id.quadador.cariparkir.consumer.realm.userprofile.UserProfileRepository
import id.quadador.cariparkir.consumer.utils.Helpers
import id.quadador.cariparkir.consumer.utils.dialog.DialogDefaultConfirmation

import io.realm.Realm

import me.dm7.barcodescanner.core.BarcodeScannerView
import me.dm7.barcodescanner.core.IViewFinder

/**
 * Gate check-in by QR code. The scanned code is the parking location; the promo check runs
 * first, then the check-in with the selected vehicle (pref "REGCODE"), and the resulting ticket
 * is shown in SuccessScanDialog, which leads on to payment.
 */
class ScanActivity : BaseActivity(), ScanContract.View {

    private val presenter: ScanContract.Presenter = ScanPresenter(this, ApiHelper.getInstance(this))
    private lateinit var scannerView: QrScannerView
    /**
     * Kept from the last scan because callTransaction sends it later, after the promo dialog.
     */
    private var scannedCode = ""

    override fun getActivityView(): Int = R.layout.activity_scan

    override fun onBindView() {
        findViewById<ImageView>(R.id.icBack).setOnClickListener { onBackPressed() }
        scannerView = QrScannerView(this) { code -> onCodeScanned(code) }
        findViewById<FrameLayout>(R.id.scannerContainer).addView(scannerView)
        // Without permission the camera waits for onRequestPermissionsResult. onResume starts it
        // only when permission is already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.startCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopped on every pause, so the camera is not kept while the screen is hidden.
        scannerView.stopCamera()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because only one permission is requested. A denial
        // leaves the preview off with no message.
        if (requestCode == REQUEST_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            scannerView.startCamera()
        }
    }

    private fun onCodeScanned(code: String) {
        scannedCode = code
        presenter.checkPromo(regCode(), code)
    }

    private fun regCode(): String =
        PreferenceManager.getDefaultSharedPreferences(this).getString("REGCODE", "") ?: ""

    fun resumeCamera() {
        scannerView.resume()
    }

    /**
     * Checks in at the scanned location with the selected vehicle.
     */
    fun callTransaction() {
        val userProfile = UserProfileRepository(Realm.getDefaultInstance()).userProfile
        val regCode = regCode()
        // Takes the last vehicle in the profile whose registration code matches "REGCODE". With no
        // match the vehicle type goes out empty.
        val vehicleType = userProfile.consumerVehicleList?.lastOrNull { it.regCode == regCode }?.vehicleType ?: ""
        // The scanned code fills the first two request fields, followed by the current time in
        // milliseconds, the vehicle type, the registration code, the platform name, the serial
        // number, the ANDROID_ID and the user id.
        presenter.postTransactionScan(TransactionRequest(scannedCode, scannedCode, System.currentTimeMillis(),
            vehicleType, regCode, "ANDROID", Helpers.getSerialNumber(),
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "", userProfile.id ?: ""))
    }

    /**
     * No promo applies at this location: the user may still check in or scan again.
     */
    override fun showDialog() {
        val icon = ContextCompat.getDrawable(this, android.R.drawable.ic_dialog_info) ?: return
        val dialog = DialogDefaultConfirmation(this, icon, "Promo tidak tersedia",
            "Promo tidak berlaku di lokasi ini. Lanjutkan check-in?", "Batal", "Lanjutkan")
        // Each button dismisses the dialog first. This one goes on to the check-in, and the cancel
        // button below restarts scanning.
        dialog.findViewById<AppCompatButton>(R.id.btnRefresh).setOnClickListener {
            dialog.dismiss()
            callTransaction()
        }
        dialog.findViewById<AppCompatButton>(R.id.btnBatal).setOnClickListener {
            dialog.dismiss()
            resumeCamera()
        }
        dialog.show()
    }

    override fun showSucessScan(code: String?, invoiceRequest: InvoiceRequest?, ticket: Ticket) {
        dismissLoading()
        // Only the ticket reaches the dialog. The code and the invoice request are not used.
        SuccessScanDialog(this, ticket, null, false, null).show()
    }

    override fun showSucessInvoiceCash() {
        dismissLoading()
        // Opens home with the "fragment" extra set to 3, and finishes so that Back does not return
        // to the scanner.
        startActivity(Intent(this, NewHomeActivity::class.java).putExtra("fragment", 3))
        finish()
    }

    override fun failedScan(message: String?) {
        dismissLoading()
        Toast.makeText(this, message ?: "", Toast.LENGTH_SHORT).show()
        // Scanning restarts after a failed scan. The failedBooking path below does not restart it.
        resumeCamera()
    }

    override fun failedBooking(message: String?) {
        dismissLoading()
        // The message is dropped, and the dialog gets the registration code instead.
        FailedBookingDialog(this, regCode()).show()
    }

    override fun successCancelDeleteAccount(value: Response) {
        Toast.makeText(this, value.message ?: "", Toast.LENGTH_SHORT).show()
    }

    override fun failedCancelDeleteAccount(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Camera preview with the app's view finder (CustomScanner). Each preview frame is decoded as
     * a QR code inside the finder; the first hit stops the preview until resume().
     */
    private class QrScannerView(context: Context, private val onResult: (String) -> Unit) : BarcodeScannerView(context) {

        /**
         * Decoding is limited to QR codes, so other formats are not tried on each frame.
         */
        private val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
        }
        /**
         * Hits are posted to the main looper before the preview is stopped and onResult runs.
         */
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun createViewFinderView(context: Context): IViewFinder = CustomScanner(context)

        override fun onPreviewFrame(data: ByteArray, camera: Camera) {
            val size = camera.parameters.previewSize
            var width = size.width
            var height = size.height
            var frame = data
            // When rotationCount is 1 or 3, the frame data is rotated and width and height swap,
            // so a 1280x720 preview is decoded as 720 by 1280.
            if (rotationCount == 1 || rotationCount == 3) {
                frame = getRotatedData(data, camera)
                width = size.height
                height = size.width
            }
            // Only the view finder's area of the frame is decoded. A null area skips decoding and
            // re-arms the callback.
            val rect = getFramingRectInPreview(width, height)
            val text = rect?.let {
                try {
                    reader.decodeWithState(BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(frame, width, height,
                        it.left, it.top, it.width(), it.height(), false)))).text
                } catch (e: ReaderException) {
                    null
                } finally {
                    // The same reader is used for every frame, so it is reset after each attempt,
                    // hit or miss.
                    reader.reset()
                }
            }
            if (text == null) {
                // A miss asks for one more frame. A hit stops the preview, so no frames arrive
                // until resume.
                camera.setOneShotPreviewCallback(this)
            } else {
                mainHandler.post {
                    stopCameraPreview()
                    onResult(text)
                }
            }
        }

        fun resume() {
            resumeCameraPreview()
        }
    }

    companion object {
        private const val REQUEST_CAMERA = 3001
    }
}

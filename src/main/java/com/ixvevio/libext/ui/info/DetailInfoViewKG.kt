/*
 * Builds a collapsible info card: the constructor inflates a header (icon and title), a toggle
 * button and a detail area, and one of four init methods fills them for one context: promo or
 * voucher info, membership info, payment steps chosen by bank and channel, or permission steps.
 * The payment and permission methods append one inflated row per step to the detail LinearLayout,
 * numbering rows from the shared mutable index. Each init method installs the same click listener,
 * which switches between expandMore and expandLess through the private isExpand flag. expandMore
 * also sends an analytics event through AppsFlyerLib when vehicleType and the current header text
 * match a known pair and the SDK user profile is non-null.
 */
package com.ixvevio.libext.ui.info

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.appsflyer.AppsFlyerLib
import com.ixvevio.libext.LibextSDK
import com.ixvevio.libext.R
import com.ixvevio.libext.utils.htmlToString

class DetailInfoViewKG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keys that callers pass as typeInfo to pick which header and which step list an init method
     * shows; they are matched by exact string equality.
     */
    companion object {
        const val HOWTOUSE = "howToUse"
        const val TERMCONDITION = "termAndCondtion"
        const val ABOUTINFO = "aboutInfo"
        /**
         * ATM and MB through MB4 only select a step list inside initDataMembershipPay. The header
         * that list shows is a literal set in each bank branch, so MB under one bank and MB under
         * another can show different titles.
         */
        const val ATM = "ATM"
        const val MB = "Mobile Banking"
        const val MB2 = "Mobile Banking 2"
        const val MB3 = "Mobile Banking 3"
        const val MB4 = "Mobile Banking 4"
    }

    /**
     * Inflates the card layout into this FrameLayout and attaches it, so every later findViewById
     * in this class resolves against that layout. It runs before the property initialisers below,
     * which touch no views.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.detail_info_kg_view, this)
    }

    /**
     * Tracks whether the detail area is shown. Only expandMore, expandLess and
     * initDataPermissionLockey write it, and the click listener reads it to decide which of the
     * two to call.
     */
    private var isExpand = false
    /**
     * Number given to the next numbered step row. It starts at 1 and is only ever incremented
     * here, so a second batch of rows continues from where the first stopped unless a caller sets
     * it back.
     */
    var index = 1
    /**
     * Set only by initDataMembership. expandMore reads it to choose the analytics branch, and the
     * default empty string sends expandMore to its final else branch.
     */
    var vehicleType = ""

    /**
     * Fills the card for promo or voucher content. info goes into the single txtDetail view
     * instead of step rows, so index is untouched here.
     */
    fun initData(
        type: String,
        typeInfo: String,
        info: String
    ) {
        // A typeInfo other than the three keys below matches no branch, so the icon and header
        // keep whatever they held before, while the detail text and listener are still set.
        when (typeInfo) {
            HOWTOUSE -> {
                findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.atm_machine)
                // Only the exact value "PROMO" picks the promo text; any other type, including a
                // differently cased one, falls to the voucher text.
                if (type == "PROMO") {
                    findViewById<TextView>(R.id.txtInfo).text =
                        context.resources.getString(R.string.info_how_to_use_promo)
                } else {
                    findViewById<TextView>(R.id.txtInfo).text =
                        context.resources.getString(R.string.info_how_to_use_voucher)
                }
            }
            TERMCONDITION -> {
                findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.cheque)
                findViewById<TextView>(R.id.txtInfo).text =
                    context.resources.getString(R.string.info_term_and_condition)
            }
            ABOUTINFO -> {
                findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.info)
                if (type == "PROMO") {
                    findViewById<TextView>(R.id.txtInfo).text =
                        context.resources.getString(R.string.info_about_promo)
                } else {
                    findViewById<TextView>(R.id.txtInfo).text =
                        context.resources.getString(R.string.info_about_voucher)
                }
            }
        }

        // The detail body comes from the htmlToString extension applied to info; the area starts
        // hidden so the card opens collapsed.
        findViewById<TextView>(R.id.txtDetail).text = info.htmlToString()
        findViewById<LinearLayout>(R.id.lytDetail).visibility = GONE

        // Setting the listener again on a later call replaces the earlier one rather than stacking
        // a second toggle.
        findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
            if (isExpand) {
                expandLess()
            } else {
                expandMore()
            }
        }
    }

    /**
     * Fills the card for membership content and records typeVehicle, which is what makes
     * expandMore choose a vehicle-specific analytics branch.
     */
    fun initDataMembership(
        typeInfo: String,
        info: String,
        typeVehicle: String
    ) {
        vehicleType = typeVehicle
        // The header is set from the same string resources that expandMore later compares against,
        // so that comparison can match only after one of these two branches has run. Any other
        // typeInfo leaves the header unchanged.
        if (typeInfo == TERMCONDITION) {
            findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.cheque)
            findViewById<TextView>(R.id.txtInfo).text =
                context.resources.getString(R.string.info_term_and_condition)
        } else if (typeInfo == HOWTOUSE) {
            findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.atm_machine)
            findViewById<TextView>(R.id.txtInfo).text =
                context.resources.getString(R.string.info_how_to_use_membership)

        }

        // Same single-text body and collapsed start as initData.
        findViewById<TextView>(R.id.txtDetail).text = info.htmlToString()
        findViewById<LinearLayout>(R.id.lytDetail).visibility = GONE

        findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
            if (isExpand) {
                expandLess()
            } else {
                expandMore()
            }
        }
    }

    /**
     * Fills the card with numbered payment steps for one bank and one channel. bankType picks the
     * branch and typeInfo picks the step list inside it. info is written into txtDetail, which is
     * hidden first, so only the appended rows are visible.
     */
    fun initDataMembershipPay(
        typeInfo: String,
        info: String,
        bankType: String
    ) {
        findViewById<TextView>(R.id.txtDetail).visibility = GONE
        findViewById<TextView>(R.id.txtDetail).text = info.htmlToString()
        // Branches are tried in order, so a bankType containing more than one keyword goes to the
        // first one it matches. The contains check with ignoreCase=true already covers the exact
        // names listed with it. For example, a lowercase variant of the first listed name still
        // lands here.
        if (bankType == "PERMATA Virtual Account" || bankType == "PERMATA ATM" || bankType == "BANK PERMATA" || bankType.contains(
                "PERMATA",
                true
            )
        ) {
            // A typeInfo that matches no key in this when adds no rows and leaves the icon and
            // header as they were, while the collapse and listener code after the branches still
            // runs.
            when (typeInfo) {
                ATM -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.atm)
                    // Each case sets its header before appending rows. With index at 1, this list
                    // appends eight rows numbered 1. through 8. and leaves index at 9.
                    findViewById<TextView>(R.id.txtInfo).text = "ATM Permata"

                    //Masukkan Kartu ATM Permata & PIN
                    initDataDesc("Masukkan Kartu ATM PERMATA & PIN")
                    //Pilih menu Transaksi Lainnya
                    initDataDesc("Pilih menu TRANSAKSI LAINNYA")
                    initDataDesc("Pilih menu PEMBAYARAN")
                    //Pilih menu Pembayaran Lainnya
                    initDataDesc("Pilih menu PEMBAYARAN LAINNYA")
                    //Pilih menu Virtual Account
                    initDataDesc("Pilih menu VIRTUAL ACCOUNT")
                    //Masukkan nomor kode pembayaran, dan tekan Benar. Contoh: 829110897610XXX
                    initDataDesc("Masukkan nomor kode pembayaran (Contoh: 829110897610XXX), dan tekan BENAR")
                    //Pilih Ya untuk konfirmasi transaksi dan Transaksi Selesai
                    initDataDesc("Pilih rekening yang menjadi sumber dana yang akan didebet, lalu tekan YA untuk konfirmasi\ntransaksi")
                    initDataDesc("Transaksi selesai")
                }
                MB -> {
                    // Every non-ATM case uses the bank icon; only the ATM cases use the atm
                    // drawable.
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "ATM Prima"

                    //Masukkan Kartu ATM Permata & PIN
                    initDataDesc("Masukkan Kartu ATM PERMATA & PIN")
                    //Pilih menu Transaksi Lainnya
                    initDataDesc("Pilih menu TRANSAKSI LAINNYA")
                    initDataDesc("Pilih menu KE REK BANK LAIN")
                    //Masukkan kode sandi Bank Permata (013) kemudian tekan Benar
                    initDataDesc("Masukkan kode sandi Bank Permata (013) kemudian tekan BENAR")
                    // This step and the one at 176 show how the same action is split across rows
                    // in one list and merged into a single row with an embedded line break in
                    // another.
                    initDataDesc("Masukkan nomor kode pembayaran (Contoh: 829110897610XXX)")
                    //Masukkan nominal pembayaran sesuai dengan yang ditagihkan dalam halaman konfirmasi
                    initDataDesc("Masukkan jumlah pembayaran sesuai dengan yang ditagihkan dalam halaman konfirmasi")
                    //Pilih Benar untuk menyetujui transaksi tersebut
                    initDataDesc("Pilih BENAR untuk menyetujui transaksi tersebut")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB2 -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "ATM Bersama"

                    //Masukkan Kartu ATM Permata & PIN
                    initDataDesc("Masukkan Kartu ATM PERMATA & PIN")
                    //Pilih menu Transaksi
                    initDataDesc("Pilih menu TRANSAKSI")
                    initDataDesc("Pilih menu KE REK BANK LAIN")
                    // The \n is kept in the row text, so the TextView shows this step on two lines
                    // under a single number.
                    initDataDesc("Masukkan kode sandi Bank Permata (013) diikuti dengan masukkan nomor kode pembayaran\n(Contoh: 829110897610XXX), dan tekan BENAR")
                    //Masukkan nominal pembayaran sesuai dengan yang ditagihkan dalam halaman konfirmasi
                    initDataDesc("Masukkan jumlah pembayaran sesuai dengan yang ditagihkan dalam halaman konfirmasi")
                    //Pilih Benar untuk menyetujui transaksi tersebut
                    initDataDesc("Pilih BENAR untuk menyetujui transaksi tersebut")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB3 -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Mobile Banking-Apps"

                    //Buka aplikasi PermataMobile Internet (Android/iPhone)
                    initDataDesc("Buka aplikasi PermataMobile Internet (Android/iPhone)")
                    // Step rows appear in call order, so the order of these initDataDesc calls is
                    // the order the user reads.
                    initDataDesc("Masukkan User ID & Password")
                    //Pilih menu Pembayaran Tagihan
                    initDataDesc("Pilih Pembayaran Tagihan")
                    //Pilih Virtual Account
                    initDataDesc("Pilih Virtual Account")
                    //Masukkan nomor kode pembayaran. Contoh: 829110897610XXX
                    initDataDesc("Masukkan nomor kode pembayaran (Contoh: 829110897610XXX)")
                    //Masukkan nominal pembayaran sesuai dengan yang ditagihkan
                    initDataDesc("Masukkan nominal pembayaran sesuai dengan yang ditagihkan")
                    //Muncul Konfirmasi pembayaran
                    initDataDesc("Muncul Konfirmasi pembayaran")
                    //Masukkan otentikasi transaksi / token
                    initDataDesc("Masukkan otentikasi transaksi/token")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB4 -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Internet Banking-Browser"

                    //Buka website PermataNet: https://new.permatanet.com
                    initDataDesc("Buka website PermataNet: https://new.permatanet.com")
                    initDataDesc("Masukkan user ID & Password")
                    //Pilih menu Pembayaran Tagihan
                    initDataDesc("Pilih Pembayaran Tagihan")
                    //Pilih Virtual Account
                    initDataDesc("Pilih Virtual Account")
                    //Masukkan nomor kode pembayaran. Contoh: 829110897610XXX
                    initDataDesc("Masukkan nomor kode pembayaran (Contoh: 829110897610XXX)")
                    //Masukkan nominal pembayaran sesuai dengan yang ditagihkan
                    initDataDesc("Masukkan nominal pembayaran sesuai dengan yang ditagihkan")
                    //Muncul Konfirmasi pembayaran
                    initDataDesc("Muncul Konfirmasi pembayaran")
                    //Masukkan otentikasi transaksi / token
                    initDataDesc("Masukkan otentikasi transaksi/token")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
            }
        } else if (bankType == "BCA VA Online" || bankType == "BANK BCA" || bankType.contains(
                "BCA",
                true
            )
        ) {
            when (typeInfo) {
                ATM -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.atm)
                    findViewById<TextView>(R.id.txtInfo).text = "ATM BCA"

                    //Masukkan Kartu ATM BCA & PIN
                    initDataDesc("Masukkan Kartu ATM BCA & PIN")
                    //Pilih menu Transaksi Lainnya > Transfer > ke Rekening BCA Virtual Account
                    initDataDesc("Pilih menu Transaksi Lainnya > Transfer > ke Rekening BCA Virtual Account")
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX)")
                    //Di halaman konfirmasi, pastikan detil pembayaran sudah sesuai seperti No VA, Nama, Perus/Produk dan Total Tagihan
                    initDataDesc("Di halaman konfirmasi, pastikan detil pembayaran sudah sesuai seperti No VA, Nama, Perus/Produk dan Total Tagihan")
                    //Pastikan nama Kamu dan Total Tagihannya benar
                    initDataDesc("Pastikan nama kamu dan Total Tagihannya benar")
                    //Jika sudah benar, klik Ya
                    initDataDesc("Jika sudah benar, klik Ya")
                    //Simpan struk transaksi sebagai bukti pembayaran
                    initDataDesc("Simpan struk transaksi sebagai bukti pembayaran")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Mobile Banking-Apps"

                    //Lakukan log in pada aplikasi BCA Mobile.
                    initDataDesc("Lakukan log in pada aplikasi BCA Mobile.")
                    //Pilih menu m-BCA, kemudian masukkan kode akses m-BCA.
                    initDataDesc("Pilih menu m-BCA, kemudian masukkan kode akses m-BCA.")
                    //Pilih m-Transfer > BCA Virtual Account.
                    initDataDesc("Pilih m-Transfer > BCA Virtual Account.")
                    // The rows in this list keep their trailing periods, while the neighbouring
                    // lists mostly do not; the text is shown exactly as written.
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX).")
                    //Pastikan nama Kamu dan Total Tagihannya sudah benar.
                    initDataDesc("Pastikan nama kamu dan Total Tagihannya sudah benar.")
                    //Kemudian klik Ok dan masukkan pin m-BCA.
                    initDataDesc("Kemudian klik Ok dan masukkan pin m-BCA.")
                    //Pembayaran selesai. Simpan notifikasi yang muncul sebagai bukti pembayaran.
                    initDataDesc("Pembayaran selesai. Simpan notifikasi yang muncul sebagai bukti pembayaran.")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB2 -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Internet Banking"

                    //Lakukan log in pada aplikasi KlikBCA Individual (https://ibank.klikbca.com/).
                    initDataDesc("Lakukan log in pada aplikasi KlikBCA Individual (https://ibank.klikbca.com/)")
                    //Masukkan User ID dan PIN.
                    initDataDesc("Masukkan User ID dan PIN.")
                    //Pilih Transfer Dana > Transfer ke BCA Virtual Account.
                    initDataDesc("Pilih Transfer Dana > Transfer ke BCA Virtual Account.")
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX). Pastikan nama yang muncul dan Total Tagihannya benar.")
                    //Kalau sudah benar, klik Lanjutkan.
                    initDataDesc("Kalau sudah benar, klik Lanjutkan.")
                    //Cetak nomor referensi sebagai bukti transaksinya.
                    initDataDesc("Cetak nomor referensi sebagai bukti transaksinya.")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
            }
        } else if (bankType == "BRI Virtual Account" || bankType == "BRI ATM" || bankType == "BANK BRI" || bankType.contains(
                "BRI",
                true
            )
        ) {
            when (typeInfo) {
                ATM -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.atm)
                    findViewById<TextView>(R.id.txtInfo).text = "ATM BRI"

                    //Masukkan Kartu ATM BRI & PIN
                    initDataDesc("Masukkan Kartu ATM BRI & PIN")
                    //Pilih menu Transaksi Lain
                    initDataDesc("Pilih menu Transaksi Lain")
                    //Pilih menu Pembayaran
                    initDataDesc("Pilih menu Pembayaran")
                    //Pilih menu Lainnya
                    initDataDesc("Pilih menu Lainnya")
                    //Pilih menu BRIVA
                    initDataDesc("Pilih menu BRIVA")
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX)")
                    //Pilih Ya untuk memproses pembayaran
                    initDataDesc("Pilih Ya untuk memproses pembayaran")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "ATM Bank Lain"

                    //Masukkan Kartu ATM BRI & PIN
                    initDataDesc("Masukkan Kartu ATM BRI & PIN")
                    //Pilih menu Transfer
                    initDataDesc("Pilih menu Transfer")
                    //Pilih menu Ke Rek Bank Lain
                    initDataDesc("Pilih menu Ke Rek Bank Lain")
                    //Masukkan Kode Bank Tujuan: BRI (Kode Bank: 002).Lalu klik Benar
                    initDataDesc("Masukkan Kode Bank Tujuan: BRI (Kode Bank: 002). Lalu klik Benar")
                    //Masukkan jumlah pembayaran sesuai tagihan. Klik Benar
                    initDataDesc("Masukkan jumlah pembayaran sesuai tagihan. Klik Benar")
                    // The row order here differs from the comment lines around it, and only the
                    // call order decides what is displayed.
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX). Klik Benar")
                    //Pilih dari rekening apa pembayaran akan di-debet.
                    initDataDesc("Pilih dari rekening apa pembayaran akan di-debet")
                    //Sistem akan memverifikasi data yang dimasukkan. Pilih Benar untuk memproses pembayaran
                    initDataDesc("Sistem akan memverifikasi data yang dimasukkan. Pilih Benar untuk memproses pembayaran")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB2 -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Mobile Banking-Apps"

                    //Masuk ke aplikasi BRI Mobile dan pilih Mobile Banking BRI
                    initDataDesc("Masuk ke aplikasi BRI Mobile dan pilih Mobile Banking BRI")
                    //Pilih menu Info
                    initDataDesc("Pilih menu Info")
                    //Pilih menu BRIVA
                    initDataDesc("Pilih menu BRIVA")
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX)")
                    //Masukkan PIN Mobile/SMS Banking BRI
                    initDataDesc("Masukkan PIN Mobile/SMS Banking BRI")
                    //Anda akan mendapatkan notifikasi pembayaran melalui SMS
                    initDataDesc("Anda akan mendapatkan notifikasi pembayaran melalui SMS")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
                MB3 -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Internet Banking"

                    //Login pada halaman Internet Banking BRI
                    initDataDesc("Login pada halaman Internet Banking BRI")
                    //Pilih menu Pembayaran
                    initDataDesc("Pilih menu Pembayaran")
                    //Pilih menu BRIVA
                    initDataDesc("Pilih menu BRIVA")
                    initDataDesc("Masukkan nomor kode pembayaran dan masukkan jumlah pembayaran(Contoh: 829110897610XXX)")
                    //Masukkan password Internet Banking BRI
                    initDataDesc("Masukkan password Internet Banking BRI")
                    //Masukkan mToken Internet Banking BRI
                    initDataDesc("Masukkan mToken Internet Banking BRI")
                    //Anda akan mendapatkan notifikasi pembayaran
                    initDataDesc("Anda akan mendapatkan notifikasi pembayaran")
                    //Transaksi selesai
                    initDataDesc("Transaksi selesai")
                }
            }
        } else {
            // The fallback for any bankType that matched none of the keywords, including an empty
            // one. Only ATM and MB have lists here.
            when (typeInfo) {
                ATM -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.atm)
                    // expandMore tests the header for exactly "ATM" and "Mobile Banking" in its
                    // final branch, so these two literals are what tie this fallback to those
                    // analytics events.
                    findViewById<TextView>(R.id.txtInfo).text = "ATM"

                    // Four rows; several of them hold \n breaks, so each row can span multiple
                    // lines under one number.
                    initDataDesc("Masukkan kartu ATM dan PIN Anda")
                    initDataDesc("Silahkan pilih menu Transaksi Lainnya.\nSetelah itu klik menu Transfer lalu klik menu Rek NSB Lain Permata")
                    initDataDesc("Kemudian masukkan jumlah nominal transaksi sesuai dengan invoice yang ditagihkan pada anda. \nSetelah itu pilih Benar")
                    initDataDesc("Lalu pilih rekening anda. \nTunggu sebentar hingga muncul konfirmasi pembayaran. \nKemudian pilih Ya")
                }
                MB -> {
                    findViewById<ImageView>(R.id.icInfo).setImageResource(R.drawable.bank)
                    findViewById<TextView>(R.id.txtInfo).text = "Mobile Banking"

                    // Eight rows, numbered from the current index, so a fresh view shows 1.
                    // through 8.
                    initDataDesc("Silahkan login mobile banking yang dimiliki Permata Bank")
                    initDataDesc("Lalu klik Menu Pembayaran Tagihan dan pilih Menu Virtual Account")
                    initDataDesc("Kemudian pilih Tagihan Anda dan pilih Daftar Tagihan Baru")
                    initDataDesc("Masukkan nomor rekening dengan nomor Virtual Account Anda (contoh: 7810202001539202) sebagai Nomor Tagihan. Apabila selesai silahkan klik Konfirmasi")
                    initDataDesc("Masukkan Nama Pengingat setelah itu klik Lanjut. Apabila selesai silahkan klik Konfirmasi")
                    initDataDesc("Masukkan jumlah nominal tagihan sesuai dengan invoice. Apabila selesai silahkan klik Konfirmasi")
                    initDataDesc("Masukkan Response Codedan klik Konfirmasi apabila telah selesai")
                    initDataDesc("Proses transfer telah selesai")
                }
            }
        }
        // Rows are added while the area is hidden, and the card opens collapsed until the user
        // taps the toggle.
        findViewById<LinearLayout>(R.id.lytDetail).visibility = GONE

        findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
            if (isExpand) {
                expandLess()
            } else {
                expandMore()
            }
        }
    }

    /**
     * Fills the card with permission steps in the alternate header and row views. Unlike the other
     * init methods, it leaves the card expanded. info is written into a detail view that is hidden
     * right away, so only the rows are seen.
     */
    fun initDataPermissionLockey(
        typeInfo: String,
        info: String
    ) {
        // Swaps the header: the usual title and detail views are hidden and the permission title
        // view is shown. The rows therefore use the permission TextViews inside each inflated row.
        findViewById<TextView>(R.id.txtDetail).visibility = GONE
        findViewById<TextView>(R.id.txtInfo).visibility = GONE
        findViewById<TextView>(R.id.txtInfoLocationPermission).visibility = VISIBLE
        findViewById<TextView>(R.id.txtDetailPermissionLocation).visibility = GONE
        findViewById<TextView>(R.id.txtDetailPermissionLocation).text = info.htmlToString()

        // typeInfo is compared ignoring case, but the header is set to the fixed literal, so the
        // shown title always has this casing. Any other typeInfo adds no rows and leaves the
        // permission title empty or unchanged.
        if (typeInfo.equals("Ubah izin aplikasi", true)) {
            findViewById<TextView>(R.id.txtInfoLocationPermission).text = "Ubah izin aplikasi"

            // These rows go through initDataDescLocation, which parses the text as HTML; that is
            // why the text uses <b> and <br> instead of \n. With index at 1, this list produces
            // rows 1 through 5 and leaves index at 6.
            initDataDescLocation("Di ponsel Anda, buka aplikasi <b>Pengaturan.</b>")
            //Tap Aplikasi & Notifikasi
            initDataDescLocation("Ketuk <b>Aplikasi & Notifikasi</b>")
            //Tap aplikasi yang ingin Anda ubah.\nJika Anda tidak dapat menemukannya, ketuk terlebih dahulu Lihat semua aplikasi atau Info Aplikasi.
            initDataDescLocation("Ketuk aplikasi yang ingin Anda ubah. Jika Anda tidak dapat menemukannya, ketuk terlebih dahulu <b>Lihat semua aplikasi</b> atau <b>Info Aplikasi.</b>")
            //Tap Izin\nJika Anda mengizinkan atau menolak izin apa pun untuk aplikasi, Anda akan menemukannya di sana.
            initDataDescLocation("Tap <b>Izin</b><br>Jika Anda mengizinkan atau menolak izin apa pun untuk aplikasi, Anda akan menemukannya di sana.")
            //Untuk mengubah peraturan izin, ketuk, lalu pilih Izinkan atau Tolak.\nUntuk izin lokasi, kamera dan mikrofon, Anda mungkin dapat memilih:\n\n- Sepanjang waktu (Hanya Lokasi): aplikasi dapat menggunakan izin kapan saja, bahkan saat Anda tidak sedang menggunakan aplikasi.\n\n- Hanya saat menggunakan aplikasi: aplikasi dapat menggunakan izin hanya saat Anda menggunakan aplikasi itu.\n\n- Tanyakan setiap kali: setiap kali Anda membuka aplikasi, aplikasi akan meminta izin sampai Anda selesai dengan aplikasi.\n\n- Tolak: aplikasi tidak dapat menggunakan pengaturan, bahkan saat Anda menggunakan aplikasi.
            initDataDescLocation("Untuk mengubah peraturan izin, ketuk, lalu pilih <b>Izinkan</b> atau <b>Tolak.</b><br>Untuk izin lokasi, kamera dan mikrofon, Anda mungkin dapat memilih:<br><br><b>- Sepanjang waktu (Hanya Lokasi)</b>: aplikasi dapat menggunakan izin kapan saja, bahkan saat Anda tidak sedang menggunakan aplikasi.<br><br><b>- Hanya saat menggunakan aplikasi</b>: aplikasi dapat menggunakan izin hanya saat Anda menggunakan aplikasi itu.<br><br><b>- Tanyakan setiap kali</b>: setiap kali Anda membuka aplikasi, aplikasi akan meminta izin sampai Anda selesai dengan aplikasi.<br><br><b>- Tolak</b>: aplikasi tidak dapat menggunakan pengaturan, bahkan saat Anda menggunakan aplikasi.")

        } else if (typeInfo.equals("Ubah izin berdasarkan tipe", true)) {
            // The intro row below goes through initDataDescWithoutNumber, which does not touch
            // index. The four steps after it are therefore numbered 1 through 4 when index starts
            // at 1.
            findViewById<TextView>(R.id.txtInfoLocationPermission).text = "Ubah izin berdasarkan tipe"

            //Anda dapat memeriksa aplikasi mana yang memiliki pengaturan yang sama. Misalnya, Anda dapat:
            initDataDescWithoutNumber("Anda dapat memeriksa aplikasi mana yang memiliki pengaturan yang sama. Misalnya, Anda dapat:")
            //Di ponsel Anda, buka aplikasi Pengaturan.
            initDataDescLocation("Di ponsel Anda, buka aplikasi <b>Pengaturan.</b>")
            //Tap Manajer Izin Privasi
            initDataDescLocation("Ketuk <b>Manajer Izin Privasi</b>")
            //Tap, lalu pilih Izin.\n\n- Jika Anda mengizinkan atau menolak izin untuk aplikasi apapun, Anda dapat menemukannya di sini.
            initDataDescLocation("Ketuk, lalu pilih <b>Izin.</b><br><br>- Jika Anda mengizinkan atau menolak izin untuk aplikasi apapun, Anda dapat menemukannya di sini.")
            //Untuk mengubah izin aplikasi, ketuk aplikasi, lalu pilih pengaturan izin Anda.
            initDataDescLocation("Untuk mengubah izin aplikasi, ketuk aplikasi, lalu pilih pengaturan izin Anda.")
        }

        // Opens expanded: the detail is made visible, the icon shows the collapse state and
        // isExpand is set true together, so the first tap on the toggle calls expandLess.
        findViewById<LinearLayout>(R.id.lytDetail).visibility = VISIBLE
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_less)
        isExpand = true

        findViewById<LinearLayout>(R.id.btnExpand).setOnClickListener {
            if (isExpand) {
                expandLess()
            } else {
                expandMore()
            }
        }
    }

    /**
     * Appends one numbered plain-text row. The number is shown as index followed by a dot, so
     * index 3 shows "3." and index becomes 4.
     */
    private fun initDataDesc(desc: String) {
        // With a null root the row's own layout_ attributes are not applied, and addView below
        // gives it the LinearLayout's default layout params.
        val v = inflate(context, R.layout.data_desc_view, null)
        v.findViewById<TextView>(R.id.txtNumberDesc).text = "$index."
        v.findViewById<TextView>(R.id.txtDetailDesc).text = desc
        findViewById<LinearLayout>(R.id.lytDetail).addView(v)
        index++
    }

    /**
     * Appends one numbered row using the alternate views in the same row layout. The plain number
     * and text views are hidden and the alternate ones shown; the number has no dot, so index 3
     * shows "3". The text is rendered through Html.fromHtml, so <b> and <br> in desc become bold
     * and line breaks.
     */
    private fun initDataDescLocation(desc: String) {
        val v = inflate(context, R.layout.data_desc_view, null)
        v.findViewById<TextView>(R.id.txtNumberDesc).visibility = GONE
        v.findViewById<TextView>(R.id.txtDetailDesc).visibility = GONE
        v.findViewById<TextView>(R.id.txtNumberDesc1).visibility = VISIBLE
        v.findViewById<TextView>(R.id.txtDetailDescPermissionLocation).visibility = VISIBLE
        v.findViewById<TextView>(R.id.txtNumberDesc1).text = "$index"
        v.findViewById<TextView>(R.id.txtDetailDescPermissionLocation).text = Html.fromHtml(desc)
        findViewById<LinearLayout>(R.id.lytDetail).addView(v)

        index++
    }

    /**
     * Appends an HTML-rendered row with both number views hidden. Because index is not
     * incremented, the next numbered row keeps the number it would have had without this row.
     */
    private fun initDataDescWithoutNumber(desc: String) {
        val v = inflate(context, R.layout.data_desc_view, null)
        v.findViewById<TextView>(R.id.txtNumberDesc).visibility = GONE
        v.findViewById<TextView>(R.id.txtNumberDesc1).visibility = GONE
        v.findViewById<TextView>(R.id.txtDetailDesc).visibility = GONE
        v.findViewById<TextView>(R.id.txtDetailDescPermissionLocation).visibility = VISIBLE
        v.findViewById<TextView>(R.id.txtDetailDescPermissionLocation).text = Html.fromHtml(desc)
        findViewById<LinearLayout>(R.id.lytDetail).addView(v)
    }

    /**
     * Collapses the card: clears the flag, switches the toggle icon to the expand state and hides
     * the detail rows. No analytics are sent on collapse.
     */
    private fun expandLess() {
        isExpand = false
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_more)
        findViewById<LinearLayout>(R.id.lytDetail).visibility = GONE
    }

    /**
     * Expands the card and, before showing the detail, may send one analytics event. The branch
     * depends on vehicleType ("2w", "4w" or anything else) and on the header text currently shown.
     * The view is expanded whether or not any event fires. It is public, so a caller can open the
     * card without a tap.
     */
    fun expandMore() {
        isExpand = true
        if (vehicleType == "2w") {
            // Compares the displayed header with the terms string resource, which
            // initDataMembership and initData set. For example, vehicleType "2w" with that header
            // sends "motopass_s&k".
            if (findViewById<TextView>(R.id.txtInfo).text == context.resources.getString(R.string.info_term_and_condition)) {
                val afInAppEventParameters = HashMap<String, Any?>()
                // Events are sent only when the SDK has a user profile. With no profile, nothing
                // is tracked and the card still expands below.
                if (LibextSDK.getInstance().userProfile != null) {
                    // All four branches send the same four keys, filled from the profile's id,
                    // phone, username (under "email") and fullName.
                    afInAppEventParameters["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    afInAppEventParameters["phone_number"] =
                        LibextSDK.getInstance().userProfile!!.phone
                    afInAppEventParameters["email"] =
                        LibextSDK.getInstance().userProfile!!.username
                    afInAppEventParameters["name_customer"] =
                        LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "motopass_s&k",
                        afInAppEventParameters
                    )
                }
            } else if (findViewById<TextView>(R.id.txtInfo).text == context.resources.getString(
                    R.string.info_how_to_use_membership
                )
            ) {
                val afInAppEventParameters = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    afInAppEventParameters["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    afInAppEventParameters["phone_number"] =
                        LibextSDK.getInstance().userProfile!!.phone
                    afInAppEventParameters["email"] =
                        LibextSDK.getInstance().userProfile!!.username
                    afInAppEventParameters["name_customer"] =
                        LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "motopass_cara",
                        afInAppEventParameters
                    )
                }
            }
        } else if (vehicleType == "4w") {
            // The "4w" branch sends the same event name for the terms header and for the
            // how-to-use header, so those two cases cannot be told apart in the tracked data.
            if (findViewById<TextView>(R.id.txtInfo).text == context.resources.getString(R.string.info_term_and_condition)) {
                val afInAppEventParameters = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    afInAppEventParameters["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    afInAppEventParameters["phone_number"] =
                        LibextSDK.getInstance().userProfile!!.phone
                    afInAppEventParameters["email"] =
                        LibextSDK.getInstance().userProfile!!.username
                    afInAppEventParameters["name_customer"] =
                        LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "mobipass_paket ditawarkan",
                        afInAppEventParameters
                    )
                }
            } else if (findViewById<TextView>(R.id.txtInfo).text == context.resources.getString(
                    R.string.info_how_to_use_membership
                )
            ) {
                val afInAppEventParameters = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    afInAppEventParameters["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    afInAppEventParameters["phone_number"] =
                        LibextSDK.getInstance().userProfile!!.phone
                    afInAppEventParameters["email"] =
                        LibextSDK.getInstance().userProfile!!.username
                    afInAppEventParameters["name_customer"] =
                        LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "mobipass_paket ditawarkan",
                        afInAppEventParameters
                    )
                }
            }
        } else {
            // Reached for any vehicleType other than "2w" or "4w", including the empty default. It
            // matches only the literal "ATM" and "Mobile Banking" headers set by the fallback
            // branch of initDataMembershipPay, so the bank-specific headers send nothing.
            if (findViewById<TextView>(R.id.txtInfo).text == "ATM") {
                val afInAppEventParameters = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    afInAppEventParameters["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    afInAppEventParameters["phone_number"] =
                        LibextSDK.getInstance().userProfile!!.phone
                    afInAppEventParameters["email"] =
                        LibextSDK.getInstance().userProfile!!.username
                    afInAppEventParameters["name_customer"] =
                        LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "lockey_panduan_atm",
                        afInAppEventParameters
                    )
                }
            } else if (findViewById<TextView>(R.id.txtInfo).text == "Mobile Banking") {
                val afInAppEventParameters = HashMap<String, Any?>()
                if (LibextSDK.getInstance().userProfile != null) {
                    afInAppEventParameters["user_id"] = LibextSDK.getInstance().userProfile!!.id
                    afInAppEventParameters["phone_number"] =
                        LibextSDK.getInstance().userProfile!!.phone
                    afInAppEventParameters["email"] =
                        LibextSDK.getInstance().userProfile!!.username
                    afInAppEventParameters["name_customer"] =
                        LibextSDK.getInstance().userProfile!!.fullName
                    AppsFlyerLib.getInstance().trackEvent(
                        context,
                        "lockey_panduan_mbanking",
                        afInAppEventParameters
                    )
                }
            }
        }

        // These two view updates run after any tracking, so the card opens even when no branch
        // matched.
        findViewById<ImageView>(R.id.icExpand).setImageResource(R.drawable.expand_less)
        findViewById<LinearLayout>(R.id.lytDetail).visibility = VISIBLE
    }
}

/*
 * Pairs the booking view callbacks with the presenter requests that trigger them: a booking ends
 * in a ticket or a failure, and a parking-detail lookup ends in a detail or a failure.
 */
package id.quadador.cariparkir.consumer.modules.booking

import id.quadador.cariparkir.consumer.base.BaseView
import id.quadador.cariparkir.consumer.domain.model.ParkDetail
import id.quadador.cariparkir.consumer.domain.model.Ticket

interface BookingContract {
    interface View: BaseView {
        fun onBookingSuccess(result: Ticket, transactionCode: String)
        fun onFailedBooking()
        fun openDetailParking(result: ParkDetail)
        fun onFailureGetParkingDetailbyQr()
    }

    interface Presenter {
        fun booking(parkingQRCode: String, consumerQrCode: String, regCode: String, bookingTime: Long, vehicleType: String)
        fun getDetailParking(id: String)
    }
}

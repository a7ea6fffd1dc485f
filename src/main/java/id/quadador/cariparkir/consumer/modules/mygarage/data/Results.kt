/*
 * Profile record Gson builds from the reply's results object: the user's details plus one page of
 * vehicles, which VehicleDataSource hands to the pager.
 */
package id.quadador.cariparkir.consumer.modules.mygarage.data

import com.google.gson.annotations.SerializedName

/**
 * consumerVehicleList is the only var field; elements, a String, goes to
 * LocalPreferences.readAllPagingVehicle after each page past the first.
 */
data class Results(
    @SerializedName("id")
    val id: String,
    @SerializedName("date_created")
    val dateCreated: Long,
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("qrCode")
    val qrCode: String,
    @SerializedName("apple_id")
    val appleID: String,
    @SerializedName("birth_date")
    val birthDate: String,
    @SerializedName("consumer_vehicle_list")
    var consumerVehicleList: List<ConsumerVehicleList>,
    @SerializedName("default_reg_code")
    val defaultRegCode: String,
    @SerializedName("elements")
    val elements: String,
    @SerializedName("pages")
    val pages: String
)

/*
 * Holds a list of FieldRequestDelAccount entries, a category string and a force_delete flag, and
 * with no SerializedName annotations Gson would use these field names as JSON keys.
 */
package id.quadador.cariparkir.consumer.domain.model.request

import java.util.ArrayList

class RequestDelAccAddSurvey {

    /**
     * Starts as an empty list rather than null.
     */
    private var fields = ArrayList<FieldRequestDelAccount>()
    private var category = ""
    private var force_delete = false

    /**
     * @return The category
     */
    fun getCategory(): String {
        return category
    }

    /**
     * @param category The category
     */
    fun setCategory(category: String) {
        this.category = category
    }

    /**
     * @return The fields
     */
    fun getFields(): ArrayList<FieldRequestDelAccount> {
        // Returns the held list itself, not a copy, so adding to it changes this request.
        return fields
    }

    /**
     * @param fields The fields
     */
    fun setFields(fields: ArrayList<FieldRequestDelAccount>) {
        this.fields = fields
    }

    fun getForce_delete(): Boolean {
        return force_delete
    }

    fun setForce_delete(force_delete: Boolean) {
        this.force_delete = force_delete
    }

}

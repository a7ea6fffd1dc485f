/*
 * Holds one account-deletion survey entry: a category, FieldRequestDelAccount answers, a
 * force_delete flag, and the username, status, id and creation date as strings.
 */
package id.quadador.cariparkir.consumer.domain.model.response

import id.quadador.cariparkir.consumer.domain.model.request.FieldRequestDelAccount

import java.util.ArrayList

class DeleteAccSurvey {
    var force_delete = false
    var category: String = ""
    var fields: ArrayList<FieldRequestDelAccount> = arrayListOf()
    var username: String = ""
    var status: String = ""
    var id: String = ""
    var date_created: String = ""
}

/*
 * Builds a GraphQL body: setquery wraps the text in braces and setMutation wraps it in "mutation
 * {...}", each replacing query.
 */
package id.quadador.cariparkir.consumer.domain.model.astraku

import com.google.gson.annotations.SerializedName

class BaseRequestQL {

    @SerializedName("query")
    var  query:String = ""

    fun setquery(setQuery:String){
        query = "{" + setQuery +"}"
    }

    fun setMutation(mutation:String){
        query = "mutation {" + mutation +"}"
    }

}

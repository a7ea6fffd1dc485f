/*
 * Builds a Gson that reads and writes dates in the "yyyy-MM-dd HH:mm:ss" pattern and converts
 * RealmList<ListInt> and RealmList<ListString> values through the JsonParser converters.
 */
package id.quadador.cariparkir.consumer.utils

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import id.quadador.cariparkir.consumer.domain.model.realmlist.ListInt
import id.quadador.cariparkir.consumer.domain.model.realmlist.ListString
import id.quadador.cariparkir.consumer.utils.JsonParser.IntegerRealmListConverter
import id.quadador.cariparkir.consumer.utils.JsonParser.StringRealmListConverter

import io.realm.RealmList

object GsonHelper {

    /**
     * Creates a new Gson on every call. The adapters are registered for the exact parameterized
     * types captured by the anonymous TypeToken subclasses, so only those two RealmList types use
     * them.
     */
    fun getCustomGson(context: Context): Gson {
        return GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(
                        object : TypeToken<RealmList<ListInt>>() {}.type,
                        IntegerRealmListConverter()
                )
                .registerTypeAdapter(
                        object : TypeToken<RealmList<ListString>>() {}.type,
                        StringRealmListConverter()
                )
                .create()
    }
}

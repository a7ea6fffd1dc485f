/*
 * Under Robolectric, checks how the error-message extensions turn failures into text: an HTTP
 * error gives a field of its JSON body, a 401 goes on the default EventBus with empty text, and
 * other exceptions give a network text or their own message.
 */
package com.ixvevio.libext.utils

import okhttp3.MediaType
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

/** How a failed API call becomes the message the screens show (FunUtils). */
@RunWith(RobolectricTestRunner::class)
class ErrorMessageTest {

    /**
     * Builds the retrofit HttpException a failed call would throw, with this status code and JSON
     * body.
     */
    private fun httpError(code: Int, body: String) = HttpException(
        Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body))
    )

    @Test
    fun httpErrorShowsTheMessageOfItsBody() {
        assertEquals("Nomor tidak terdaftar", httpError(400, """{"message":"Nomor tidak terdaftar"}""").getErrorBodyMessage())
        assertEquals("Kode salah", httpError(422, """{"results":"Kode salah"}""").getErrorResultsMessage())
    }

    @Test
    fun unauthorizedIsPostedOnTheEventBusAndShowsNothing() {
        val seen = mutableListOf<HttpException>()
        // EventBus finds the annotated handler by reflection, so this subscriber collects every
        // HttpException posted while it is registered.
        val subscriber = object {
            @Subscribe
            fun on(e: HttpException) { seen.add(e) }
        }
        EventBus.getDefault().register(subscriber)
        // Unregistering in finally means the default bus, which every test in the JVM shares, no
        // longer holds this subscriber even when the assertion fails.
        try {
            assertEquals("", httpError(401, "{}").getErrorBodyMessage())
        } finally {
            EventBus.getDefault().unregister(subscriber)
        }
        // single() also fails unless the 401 was posted exactly once.
        assertEquals(401, seen.single().code())
    }

    @Test
    fun otherFailuresShowANetworkOrPlainMessage() {
        assertEquals("Sepertinya ada masalah jaringan", UnknownHostException("x").getErrorBodyMessage())
        assertEquals("timeout", RuntimeException("timeout").getErrorBodyMessage())
    }
}

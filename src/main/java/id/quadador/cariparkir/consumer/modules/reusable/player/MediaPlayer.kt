/*
 * Declares playback operations: playing a URL, releasing, building an ExoPlayer for a context and
 * toggling a media session.
 */
package id.quadador.cariparkir.consumer.modules.reusable.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer

interface MediaPlayer {
    fun play(url: String)
    fun releasePlayer()
    fun getPlayerImpl(context: Context): ExoPlayer
    fun setMediaSessionState(isActive: Boolean)
}

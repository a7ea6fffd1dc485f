package id.quadador.cariparkir.consumer.modules.reusable.player

import android.content.Context
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * ExoPlayer behind the video screen: getPlayerImpl creates the player (and its media session)
 * for the screen's player view, play streams one address, releasePlayer frees it.
 */
class MediaPlayerImpl : MediaPlayer {

    private var exoPlayer: SimpleExoPlayer? = null
    private var mediaSession: MediaSessionCompat? = null

    /**
     * Does nothing before getPlayerImpl has built the player, or after releasePlayer.
     */
    override fun play(url: String) {
        exoPlayer?.apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }

    /**
     * Only the player is freed; the media session stays, and the next getPlayerImpl builds a new
     * player.
     */
    override fun releasePlayer() {
        exoPlayer?.release()
        exoPlayer = null
    }

    override fun getPlayerImpl(context: Context): ExoPlayer {
        // Reuses the existing player, so repeated calls return the same instance.
        val player = exoPlayer ?: SimpleExoPlayer.Builder(context).build().also { exoPlayer = it }
        if (mediaSession == null) mediaSession = MediaSessionCompat(context, TAG)
        return player
    }

    override fun setMediaSessionState(isActive: Boolean) {
        mediaSession?.isActive = isActive
    }

    companion object {
        private const val TAG = "MediaPlayerImpl"
    }
}

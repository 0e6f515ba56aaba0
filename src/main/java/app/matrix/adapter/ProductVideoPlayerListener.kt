/*
 * Reveals the product video and hides its loader once playback is ready; other states leave both
 * views unchanged, so the loader stays until then.
 */
package app.matrix.adapter

import app.ui2.gone
import app.ui2.visible
import app.viewbinding.ProductRowBinding
import com.google.android.exoplayer2.Player

class ProductVideoPlayerListener(val binding: ProductRowBinding) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // 3: the player is ready to play
        if (playbackState == 3) {
            binding.productVideo.visible()
            binding.pbLoader.gone()
        }
    }
}

package app.matrix.adapter

import J3.t_2
import T2.F_2
import T2.O_2
import T2.P_2
import app.ui2.gone
import app.ui2.visible
import app.viewbinding.ProductRowBinding
import com.google.android.exoplayer2.PlaybackException
import t3.E_2

/**
 * Only the playback-state callback acts; every other callback here does nothing.
 */
class ProductVideoPlayerListener(val binding: ProductRowBinding) : P_2.d_2 {
    override fun F(value: Int) {}

    override fun H(reason: Int, oldPosition: P_2.e_2, newPosition: P_2.e_2) {}

    override fun J(value: P_2.c_2) {}

    override fun L(value: Int) {}

    override fun N(list: List<*>) {}

    override fun O(value: Int, flag: Boolean) {}

    override fun U(value: P_2.a_2) {}

    override fun W(first: Int, second: Int) {}

    override fun Z(value: O_2) {}

    override fun a() {}

    override fun b(value: t_2) {}

    override fun b0(flag: Boolean) {}

    override fun c() {}

    override fun d(flag: Boolean) {}

    override fun e(value: Int) {}

    override fun f(value: F_2) {}

    override fun i(value: l3.a_2) {}

    override fun j(list: List<*>) {}

    override fun m(groups: E_2, selections: F3.i_2) {}

    override fun o(flag: Boolean) {}

    override fun q(error: PlaybackException) {}

    override fun r(value: Int, flag: Boolean) {}

    override fun s(playbackState: Int) {
        // 3: the player is ready to play
        if (playbackState == 3) {
            binding.productVideo.visible()
            binding.pbLoader.gone()
        }
    }

    override fun u(flag: Boolean) {}

    override fun v(value: T2.E_2, reason: Int) {}
}

/*
 * Records whether the SoundPool sample finished loading. Status 0, which SoundPool reports on
 * success, sets the fragment's soundLoaded to true. Any other status sets it to false.
 */
package app.cart.listeners;

import android.media.SoundPool;

public final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

    public final CartFragment owner;

    public SoundLoadCompleteListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadComplete(SoundPool pool, int sampleId, int status) {
        if (status == 0) {
            owner.soundLoaded = true;
        } else {
            owner.soundLoaded = false;
        }
    }
}

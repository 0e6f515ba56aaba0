package sound

import android.media.SoundPool

/**
 * The two sound pools of the POS scanner (success beep and error tone) with the ids of the sounds
 * loaded into them. PosScannerActivity builds and releases the pools; a null pool means no sound.
 */
class NotificationSound {
    var successPool: SoundPool? = null
    var successSoundId = 0
    var errorPool: SoundPool? = null
    var errorSoundId = 0
}

/*
 * Plays a raw sound resource once, unless sound is off in SessionData.
 */
package adwords.fl.com.awords.Utils;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayerUtils {

    public static void playEffectSoundFromRaw(Context context, int rawId) {
        if (!SessionData.getInstance().isSoundOn) {
            return;
        }
        // MediaPlayer.create returns null when the resource cannot be opened, and then nothing
        // plays.
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each call makes its own player and releases it when playback ends.
                    mp.release();
                }
            });
            player.start();
        }
    }
}

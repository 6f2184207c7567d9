/*
 * Keeps one shared MediaPlayer in static state, with play, pause, resume, release and volume calls
 * on it. Both playAudio overloads replace the shared player and apply the stored volume. When
 * asked to start, they mark playback active and loop the track through a completion listener while
 * the repeat preference is on. The other calls act on the player created last and do nothing while
 * none exists.
 */
package fenritia.real.dholak;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioPlay {
    /**
     * Null until playAudio runs, and null again after release.
     */
    public static MediaPlayer mediaPlayer;
    public static boolean isplayingAudio = false;

    /**
     * MediaPlayer.create returns a player that is already prepared, so start can follow at once;
     * with set false the player is built and given the volume but not started.
     */
    public static void playAudio(final Context context, int audio, boolean set) {
        mediaPlayer = MediaPlayer.create(context, audio);
        AudioPlay.volume(value);
        if (set) {
            isplayingAudio = true;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    // The preference is read at each completion, so switching repeat off stops the
                    // loop at the end of the current pass.
                    if (PrefeUtil.getInstance().getValueRepet(context))
                        mPlayer.start();
                    else
                        return;
                }
            });
            mediaPlayer.start();
        }
    }


    /**
     * Any failure in setDataSource or prepare prints the trace and returns early, so playback
     * never starts.
     */
    public static void playAudio(final Context context, String audio, final boolean set) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audio);
            Log.e("path", audio);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        AudioPlay.volume(value);
        if (set) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (set)
                        mediaPlayer.start();
                }
            });
            isplayingAudio = true;
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                return;
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mPlayer) {
                    if (PrefeUtil.getInstance().getValueRepet(context))
                        mPlayer.start();
                    else
                        return;
                }
            });
        }
    }

    /**
     * Pauses rather than stops, so ResumeAudio can continue from the same position.
     */
    public static void stopAudio() {
        if (mediaPlayer != null) {
            isplayingAudio = false;
            mediaPlayer.pause();
        }
    }

    public static void PauseAudio() {
        if (mediaPlayer != null) {
            isplayingAudio = false;
            mediaPlayer.pause();

        }
    }

    /**
     * Starts only when the player is not already playing, so calling it during playback restarts
     * nothing.
     */
    public static void ResumeAudio(Context context) {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                isplayingAudio = true;
                mediaPlayer.start();
            }else
                return;
        }
    }

    public static void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();

            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Last requested volume on a 0 to 100 scale; it outlives the player and is applied to the next
     * one.
     */
    private static int value = 100;

    public static int getVolume() {
        return value;
    }

    public static void volume(int volume) {
        value = volume;
        if (mediaPlayer != null) {
            int maxVolume = 100;
            // Maps the linear 0 to 100 value onto a logarithmic gain: for 50, log(50)/log(100) is
            // about 0.85, so each channel gets about 0.15; for 0 the ratio is 1 and the gain is 0.
            float log1 = (float) (Math.log(maxVolume - volume) / Math
                    .log(maxVolume));
            mediaPlayer.setVolume(1 - log1, 1 - log1);
        }
    }
}

/*
 * Releases each notification-sound MediaPlayer started by AutoveloxService.triggerAlarm once its
 * playback completes, freeing the player's native resources.
 */
package it.belneza.autovelox.android.service;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    final AutoveloxService service;

    PlaybackCompletionListener (AutoveloxService service)
    {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        mp.release();
    }
}

/*
 * Plays one sound resource at a time through a single MediaPlayer field and reports start, stop
 * and completion to an optional listener. play can stop and release the current player, then
 * creates a new one, remembers its resource id and starts it. The completion callback releases the
 * finished player.
 */
package com.misatia.ac.media;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaPlayerWrapper {
    
    /**
     * When false, play replaces the reference without stopping the old player, which keeps playing
     * until it completes.
     */
    private boolean stopPrevious = true;
    
    private MediaPlayer mp;
    private MediaPlayerListener mediaPlayerListener;
    /**
     * Last resource passed to play. It is not cleared on completion, so isPlaying(int) also checks
     * the player.
     */
    private int resPlaying;
    
    public MediaPlayerWrapper() { }

    public MediaPlayerWrapper(MediaPlayerListener mpl) {
        this();
        setMediaPlayerListener(mpl);
    }
    
    public void play(Context ctx, int resId){
        play(ctx, resId, false);
    }

    public void play(Context ctx, int resId, boolean looping){
    
        if(isStopPrevious()){
            // By default the old player is stopped and released before it is replaced.
            stopPlayer();
            if (mp != null) {
                mp.release();
            }
        }
        
        mp = MediaPlayer.create(ctx, resId);
        setResPlaying(resId);
        
        mp.setLooping(looping);
        
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            
            @Override
            public void onCompletion(MediaPlayer mp) {
                
                //Let's release and delete the MediaPlayer
                mp.release();
                // A player replaced while stopPrevious was false may finish later; this check
                // keeps it from clearing the newer player.
                if (mp == getMediaPlayer()) {
                    MediaPlayerWrapper.this.mp = null;
                }
                
                if (getMediaPlayerListener() != null) {
                    getMediaPlayerListener().onComplete();
                }
            }
        });
        
        startPlayer();
    }
    
    public MediaPlayer getMediaPlayer() {
        return mp;
    }

    /**
     * Stops but does not release; onStop is sent even if nothing was playing.
     */
    public void stopPlayer() {
        
        try {
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        } catch (IllegalStateException e) {
        }
        
        if (getMediaPlayerListener() != null) {
            getMediaPlayerListener().onStop();
        }
    }

    public void startPlayer() {
        
        if (mp != null && !mp.isPlaying()) {
            mp.start();
        }
        if (getMediaPlayerListener() != null) {
            getMediaPlayerListener().onStart();
        }
    }

    public boolean isPlaying(){
        
        // The field is null after the current player completes, so this is false then.
        return getMediaPlayer() != null && getMediaPlayer().isPlaying();
    }

    public boolean isPlaying(int resId){
        
        return isPlaying() && getResPlaying() == resId;
    }
    
    public boolean isStopPrevious() {
        return stopPrevious;
    }

    public void setStopPrevious(boolean s) {
        this.stopPrevious = s;
    }

    public MediaPlayerListener getMediaPlayerListener() {
        return mediaPlayerListener;
    }

    public void setMediaPlayerListener(MediaPlayerListener mpl) {
        this.mediaPlayerListener = mpl;
    }

    public int getResPlaying() {
        return resPlaying;
    }

    public void setResPlaying(int resPlaying) {
        this.resPlaying = resPlaying;
    }
}

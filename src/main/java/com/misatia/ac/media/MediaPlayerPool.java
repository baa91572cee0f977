/*
 * Plays sounds by raw resource id, keeping at most one MediaPlayer per id in a SparseArray along
 * with an optional per-sound listener. play stops either every sound or only the same id, checks
 * the player limit, then creates and starts a player. On completion the player releases itself and
 * leaves the list. Per-sound listeners hear each event, while the pool listener hears onStop and
 * onComplete only once nothing is still playing.
 */
package com.misatia.ac.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Pair;
import android.util.SparseArray;

import com.misatia.ac.R;
import com.google.analytics.tracking.android.Log;

/**
 * Class for playing multiple MediaPlayers simultaneously.
 * 
 */
public class MediaPlayerPool {

	private MediaPlayerListener mpl;

	private SparseArray<Pair<MediaPlayer, MediaPlayerListener>> playlist = new SparseArray<Pair<MediaPlayer,MediaPlayerListener>>();

	/**
	 * Read from resources; zero or less means no limit.
	 */
	private int maxPlayers;

	public class MaximunSimultaneousPlayersLimit extends Exception{ }
	
	private Context ctx;
 
	/**
	 * True empties the pool before each play, so only one sound plays at a time.
	 */
	private boolean stopPrevious = true;

	public MediaPlayerPool(Context ctx){
		this.ctx = ctx;
		maxPlayers = ctx.getResources().getInteger(R.integer.mediaplayerpool_simultaneous_maxplayers);
	}
	
	public MediaPlayerPool(Context ctx, MediaPlayerListener mpl){
		this(ctx);
		this.mpl = mpl;
	}
	
	public void play(final int resId, boolean looping) throws MaximunSimultaneousPlayersLimit {
		play(resId, null, looping);
	}
	
	public void play(final int resId, final MediaPlayerListener listener, boolean looping) throws MaximunSimultaneousPlayersLimit {
	
		if(stopPrevious){
			stopPool();
		} else {
			// A sound played again replaces its own earlier player, which is stopped first.
			stop(resId);
		}
		
		// The check comes after the stopping, so a replayed sound never counts itself. With
		// stopPrevious false, a limit of 2 and two sounds playing, a third id throws, but
		// replaying one of the two is allowed.
		if(maxPlayers > 0 && playlist.size() >= maxPlayers){
		    throw new MaximunSimultaneousPlayersLimit();
		}

        final MediaPlayer mp = MediaPlayer.create(ctx, resId);
		// MediaPlayer.create returns null when it cannot build the player; then nothing is added
		// and no listener is told.
		if(mp == null){
			Log.e("Error, MediaPlayer not created!");
		} else {
		    
			mp.setLooping(looping);
			
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					//Let's release and delete the MediaPlayer
					mp.release();
					playlist.remove(resId);
					if(listener != null){
						listener.onComplete();
					}
					
					//if is another playing, do not notify
					if(!isPlaying() && mpl != null ){
						mpl.onComplete();
					}
				}
			});
			
			playlist.put(resId, new Pair<MediaPlayer, MediaPlayerListener>(mp, listener));
			
			start(resId);
		}
	}

	public void stop(final int resId){
		
		synchronized (playlist) {
			innerStop(resId);
			playlist.remove(resId);
		}
	}
	
	private void innerStop(final int resId) {
		
		// Leaves the entry in place; callers remove it afterwards.
		final Pair<MediaPlayer, MediaPlayerListener> pair = playlist.get(resId);
		if(pair != null){
			try {
				if (pair.first != null
						&& pair.first.isPlaying()) {
					pair.first.stop();
					pair.first.release();
				}
			} catch (IllegalStateException e) {
			}
			if (pair.second != null) {
				pair.second.onStop();
			}
			
			// The stopped entry is still listed, but its player no longer reports playing.
			if(mpl != null && !isPlaying()){
				mpl.onStop();
			}
		}
	}
	
	public void stopPool(){
		
		synchronized (playlist) {
			
			if(playlist.size() == 0){
				return;
			}
			// The list is cleared only after the loop, so keyAt indices stay valid while stopping.
			for (int i=0; i< playlist.size(); i++){
				innerStop(playlist.keyAt(i));
			}
			
			playlist.clear();
		}
	}
	
	public void start(int resId){
		// Expects an entry for resId, as play puts one just before calling this.
		final Pair<MediaPlayer, MediaPlayerListener> pair = playlist.get(resId); 
		if (pair.first != null && !pair.first.isPlaying())
			pair.first.start();
		if (pair.second != null)
			pair.second.onStart();
        if (mpl != null)
            mpl.onStart();
	}
	
	public boolean isPlaying(){
		if(playlist.size() == 0){
			return false;
		}

		for (int i=0; i< playlist.size(); i++){
			final Pair<MediaPlayer, MediaPlayerListener> pair = playlist.valueAt(i);
			if(isPlaying(pair)){
				return true;
			}
		}
		
		return false;
	}

	public boolean isPlaying(Pair<MediaPlayer, MediaPlayerListener> pair){
		boolean isP = false;
		try{
			// An IllegalStateException from the player counts as not playing.
			isP = pair.first.isPlaying();
		} catch (IllegalStateException e){
		    
		}
		return isP;
	}
	
	public boolean isPlaying(int resId){
		boolean isP = false;
		try{
			isP = playlist.get(resId) == null? false:isPlaying(playlist.get(resId));
		} catch (IllegalStateException e){
		    
		}
		return isP;
	}

	public void setMediaPlayerListener(MediaPlayerListener mpl){
		this.mpl = mpl;
	}
	
	public void setStopPrevious(boolean s){
		this.stopPrevious = s;
	}
}

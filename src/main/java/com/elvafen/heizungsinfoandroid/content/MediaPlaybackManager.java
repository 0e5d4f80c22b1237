package com.elvafen.heizungsinfoandroid.content;

import android.app.Activity;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One medium plays at a time: a new one pauses the one playing. What plays pauses with its
 * activity.
 */
@Singleton
public class MediaPlaybackManager
{
	/**
	 * A medium that plays.
	 */
	public interface Playback
	{
		void pause();
	}

	private Playback _current;

	@Inject
	public MediaPlaybackManager(ActivityLifecycleService activityLifecycleService)
	{
		activityLifecycleService.getActivityPausedSignal().add(new Signal.Handler<Activity>()
		{
			@Override
			public void onDispatch(Activity activity)
			{
				final Playback current = takeCurrent();
				if (current != null)
					current.pause();
			}
		});
	}

	/**
	 * Call as the playback starts.
	 */
	public void onPlaybackStarted(Playback playback)
	{
		final Playback previous;
		synchronized (this)
		{
			previous = _current;
			_current = playback;
		}
		if (previous != null && previous != playback)
			previous.pause();
	}

	/**
	 * Call as the playback pauses or ends.
	 */
	public synchronized void onPlaybackStopped(Playback playback)
	{
		if (_current == playback)
			_current = null;
	}

	private synchronized Playback takeCurrent()
	{
		final Playback current = _current;
		_current = null;
		return current;
	}
}

package com.elvafen.heizungsinfoandroid.content;

import android.app.Activity;

import com.elvafen.heizungsinfoandroid.signal.Signal;
import com.elvafen.heizungsinfoandroid.utils.ActivityLifecycleService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Lets one media play at a time: a media starting pauses the one playing, and the activity
 * pausing pauses it too.
 */
@Singleton
public class MediaPlaybackManager
{
	/**
	 * A media that can be told to pause; it says so through stopped.
	 */
	public interface Playback
	{
		void pause();
	}

	@Inject
	public MediaPlaybackManager(ActivityLifecycleService activityLifecycleService)
	{
		activityLifecycleService.getActivityPausedSignal().add(new Signal.Handler<Activity>()
		{
			@Override
			public void onDispatch(Activity activity)
			{
				pausePlaying(null);
			}
		});
	}

	public void started(Playback playback)
	{
		pausePlaying(playback);
		_playing = playback;
	}

	public void stopped(Playback playback)
	{
		if (_playing == playback)
		{
			_playing = null;
		}
	}

	private void pausePlaying(Playback except)
	{
		final Playback playing = _playing;
		if (playing != null && playing != except)
		{
			_playing = null;
			playing.pause();
		}
	}

	private Playback _playing;
}

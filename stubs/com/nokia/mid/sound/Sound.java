/*
 * Stand-in for the phone's tone player, com.nokia.mid.sound.Sound, which no registry serves.
 * It plays nothing: it keeps the state that play, stop and release set, so PMAudio runs as on the
 * phone. Only the members PMAudio calls are here.
 */
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;
	public static final int SOUND_PLAYING = 1;

	// 0 stopped, SOUND_PLAYING playing, -1 released.
	private int state;

	public Sound(byte[] data,int type)
	{
	}

	public int getState()
	{
		return state;
	}

	public void play(int loop)
	{
		state = SOUND_PLAYING;
	}

	public void stop()
	{
		state = 0;
	}

	public void release()
	{
		state = -1;
	}

	public void setGain(int gain)
	{
	}
}

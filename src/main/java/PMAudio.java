/*
 * Plays sounds from numbered slots, each holding either a tone loaded through the Nokia Sound API
 * or an MMAPI Player for MIDI, WAV, AMR or MP3 resources. initSlots must run first to size every
 * per-slot array. requestPlay, stop and stopAll only set flags; update, which FrameTimer.runFrame
 * calls once per frame, carries them out in slot order: it stops and unloads players, reloads
 * slots by their stored file names, applies volume and starts playback. A start on one slot stops
 * the player in playingSlot, or stops and unloads every other slot when none is recorded.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class PMAudio {
	public static boolean enabled = true;

	/**
	 * playingSlot is the slot whose Player update last started, or -1; update sets it only for
	 * Players, not for tones.
	 */
	private static int midiCount, wavCount, slotCount, playingSlot;
	/**
	 * Set by every requestPlay call that gets past the 300 ms gate, even one refused afterwards.
	 */
	private static long lastPlayTime;

	private static int[] loopCounts;
	private static boolean[] startRequested;
	private static boolean[] stopRequested;
	private static boolean[] volumeChanged;
	private static int[] volumes;
	/**
	 * soundTypes codes are 0 tone (.ott), 1 MIDI, 2 SP-MIDI, 6 WAV, 7 AMR and 8 MP3; 999 marks a
	 * slot with no type.
	 */
	private static int[] soundTypes;
	/**
	 * File names without extension, kept so update can reload an unloaded slot.
	 */
	private static String[] soundNames;

	/**
	 * Count of realized Players across all slots; loadSound returns -4 while it is 1 or more, so a
	 * second Player loads only after unloadSlot lowers it.
	 */
	private static int						loadedPlayers;
	private static Sound[]					sounds;
	private static Player[]					players;
	/**
	 * MIDI types go in midiPlayers and sampled types in players, so stopSlot and isPlaying can
	 * tell the two kinds apart.
	 */
	private static Player[]					midiPlayers;

	/**
	 * Replaces every per-slot array, so it must run before any other method here; the defaults are
	 * volume 5, loop count 1 and type 999.
	 */
	public static void initSlots(int count) {
		slotCount = count;
		startRequested = new boolean[count];
		stopRequested = new boolean[count];
		volumeChanged = new boolean[count];
		volumes = new int[count];
		loopCounts = new int[count];
		soundTypes = new int[count];
		playingSlot = -1;

		sounds = new Sound[count];
		players = new Player[count];
		midiPlayers = new Player[count];

		midiCount = 0;
		wavCount = 0;
		soundNames = new String[count];

		for (int i = 0; i < slotCount; i++) {
			startRequested[i] = false;
			stopRequested[i] = false;
			volumeChanged[i] = false;
			volumes[i] = 5;
			loopCounts[i] = 1;
			soundTypes[i] = 999;

			sounds[i] = null;
			players[i] = null;
			midiPlayers[i] = null;
		}
	}

	/**
	 * Returns 0 on success, and -4 when a Player is already loaded in some slot. size is used only
	 * for tones, as the buffer length for the .ott bytes, so update can reload other types with 0.
	 */
	public static int loadSound(int slotNumber, String fileName, int type, int size)
	{
		// ==== return codes ====
		// -1 = fail
		// -2 = already loaded
		// -3 = no slot

		if (slotNumber >= slotCount) return -3;
 		if (isLoaded(slotNumber)) return -2;
		if (fileName == null) return -1;

		if (PMFile.verbose) GameScreen.logState();

		soundTypes[slotNumber] = type;
		// The name is remembered so that update can call loadSound again after the slot was
		// unloaded.
		if (!fileName.equals(soundNames[slotNumber])) { soundNames[slotNumber] = fileName; }

		byte[] data = null;
		// Sound:
		if (type == 0)
		{
			InputStream res = null;
			try
			{
				res = fileName.getClass().getResourceAsStream("/"+fileName+".ott");
				data = new byte[size];
				res.read(data);
				// The slot counts as loaded once sounds holds this object.
				sounds[slotNumber] = new Sound(data, Sound.FORMAT_TONE);
				data = null;
				res.close();
				res = null;
			}
			catch (Exception ex)
			{
				sounds[slotNumber] = null;
				soundTypes[slotNumber] = 999;
				soundTypes[slotNumber] = 0;
				return -1;
			}
			return 0;
		}
		// Player:
		else
		{
			if (loadedPlayers>=1)
			{
				return -4;
			}
			Player p = null;
			try
			{
				InputStream res = null;
			// WAV:
				if (type == 6)
				{
					res = fileName.getClass().getResourceAsStream("/"+fileName+".wav");
					players[slotNumber] = Manager.createPlayer(res, "audio/x-wav");
					p = players[slotNumber];
				}
			// AMR:
				if (type == 7)
				{
					res = fileName.getClass().getResourceAsStream("/"+fileName+".amr");
					players[slotNumber] = Manager.createPlayer(res, "audio/amr");
					p = players[slotNumber];
				}
			// MP3:
				if (type == 8)
				{
					res = fileName.getClass().getResourceAsStream("/"+fileName+".mp3");
					players[slotNumber] = Manager.createPlayer(res, "audio/mp3");
					p = players[slotNumber];
				}
			// SP-MIDI:
				if (type == 2)
				{
					res = fileName.getClass().getResourceAsStream("/"+fileName+".mid");
					midiPlayers[slotNumber] = Manager.createPlayer(res, "audio/sp-midi");
					p = midiPlayers[slotNumber];
				}
			// MIDI:
				if (type == 1)
				{
					res = fileName.getClass().getResourceAsStream("/"+fileName+".mid");
					midiPlayers[slotNumber] = Manager.createPlayer(res, "audio/midi");
					p = midiPlayers[slotNumber];
				}
				// If type is none of 1, 2, 6, 7 or 8, p is still null here and the call throws;
				// the catch below turns that into -1.
				p.realize();

				// Polls in 30 ms steps until the player reports REALIZED before counting it as
				// loaded.
				while (p.getState() != Player.REALIZED) { FrameTimer.sleepMillis(30); }
				loadedPlayers++;
				// Marks the slot so the next update applies volumes[slot] through the player's
				// VolumeControl.
				volumeChanged[slotNumber] = true;
				boolean restoreState = false;

				if (type == 1 || type == 2)
				{
					if (midiCount < 1) { }
				}
				// or, is it a sample?
				else if (type == 6 || type == 7 || type == 8)
				{
					if (wavCount < 1) { }
				}
				else return -2;

				if (restoreState)
				{
					// wait until the player is prefetched
					while (p.getState()!=Player.PREFETCHED) { FrameTimer.sleepMillis(30); }
				}
			}
			catch (Exception ex)
			{
				GameScreen.logMessage("PMAudio.load(): Exception! load failed.");
				// Cleanup runs only when a player object was created; the slot is then emptied and
				// its type reset to 999.
				if (p != null)
				{
					p.close();
					players[slotNumber] = null;
					midiPlayers[slotNumber] = null;
					soundTypes[slotNumber] = 999;
					soundNames[slotNumber] = "";
				}
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Closes the slot's Player and waits in 30 ms steps until it reports CLOSED, then clears both
	 * player arrays and lowers loadedPlayers; a tone is released instead. An empty slot is left
	 * unchanged.
	 */
	public static void unloadSlot(int slotNumber)
	{
		Player p = null;
		if (players[slotNumber] != null) { p = players[slotNumber]; wavCount--; }
		if (midiPlayers[slotNumber] != null) { p = midiPlayers[slotNumber]; midiCount--; }
		if (p != null)
		{
			p.close();
			while (p.getState()!=Player.CLOSED) FrameTimer.sleepMillis(30);
			p = null;
			players[slotNumber] = null;
			midiPlayers[slotNumber] = null;
			loadedPlayers--;
		}
		if (sounds[slotNumber] != null)
		{
			sounds[slotNumber].release();
			sounds[slotNumber] = null;
		}
	}

    /**
     * True when the slot holds a Player, a MIDI Player or a tone object, whatever its state.
     */
    public static boolean isLoaded(int slotNumber) {
		if (players[slotNumber] != null)
		{
			if (players[slotNumber] != null) return true;
			else return (false);
		}
		else if (midiPlayers[slotNumber] != null)
		{
			if (midiPlayers[slotNumber] != null) return true;
			else return (false);
		}
		else if (sounds[slotNumber] != null)
		{
			if (sounds[slotNumber] != null) return true;
			else return (false);
		}
		else return false;
	}

	/**
	 * A type of -1 matches any kind. While a start is pending and type is -1 or the slot's own
	 * type, this reports true before playback begins, so requestPlay won't queue the same slot
	 * twice. Otherwise it reads the live state of each matching object, and a later match
	 * overrides an earlier one. Returns false when audio is disabled.
	 */
	public static boolean isPlaying(int slotNumber, int type)
	{
		if (!PMAudio.enabled) return false;

		boolean b = false;

		if ((type !=soundTypes[slotNumber] && type != -1) || !startRequested[slotNumber])
		{
			if ((type==0 || type==-1) && sounds[slotNumber] != null) b  = (sounds[slotNumber].getState() == Sound.SOUND_PLAYING);
			if ((type==6 || type==7 || type==8 || type==-1) && players[slotNumber] != null) b = (players[slotNumber].getState() == Player.STARTED);
			if ((type==1 || type==2 || type==-1) && midiPlayers[slotNumber] != null) b = (midiPlayers[slotNumber].getState() == Player.STARTED);
			return b;
		}
		else return true;
	}

	/**
	 * Returns true when disabled, treating the request as done. Calls less than 300 ms after the
	 * last stored time are refused: with lastPlayTime 1000, a call at 1200 returns false and one
	 * at 1300 goes on. The time is stored before the isPlaying check, so a call refused because
	 * the slot plays still restarts the window.
	 */
	public static boolean requestPlay(int slotNumber, int loopCount) {
		if (!PMAudio.enabled) return true;
		if (GameClock.now() - lastPlayTime < 300) { return false; }

		lastPlayTime = GameClock.now();
		if (isPlaying(slotNumber, -1)) { return false; }

		int waitCount = 0;
		// A sampled sound is refused while any slot plays or has a pending start of its own type.
		if (soundTypes[slotNumber] == 6 || soundTypes[slotNumber] == 7 || soundTypes[slotNumber] == 8)
		{
			for (int i = 0; i < slotCount; i++)
			{
				if (isPlaying(i, soundTypes[i]))
				{
					waitCount++;
				}
			}
			if (waitCount >= 1) return (false);
		}
		// Only flags the start; update performs it on its next pass.
		startRequested[slotNumber] = true;
		loopCounts[slotNumber] = loopCount;

		return true;
	}

	/**
	 * Flags every slot; update then stops each one and unloads every non-tone slot.
	 */
	public static void stopAll() {
		GameScreen.logMessage("PMAudio.stopAll()");

		if (!PMAudio.enabled) return;

		for (int i = 0; i < slotCount; i++)
		{
			stopRequested[i] = true;
		}
	}

	public static void stop(int slotNumber) {
		GameScreen.logMessage("PMAudio.stop()");

		if (!PMAudio.enabled) return;

		stopRequested[slotNumber] = true;
	}

	/**
	 * Stops the tone, then stops the MIDI player, or the sampled one when there is no MIDI player,
	 * and rewinds it to the start. With onlyIfStarted set, the player is touched only in STARTED
	 * state; IllegalStateException and MediaException are ignored.
	 */
	private static void stopSlot(int w, boolean onlyIfStarted)
	{
		if (sounds[w] != null)
		{
			sounds[w].stop();
		}
		Player p = null;
		try
		{
			if (midiPlayers[w] != null)
			{
				p = midiPlayers[w];
			}
			else
			{
				p = players[w];
			}
			if (p != null)
			{
				try
				{
					if (onlyIfStarted)
					{
						if (p.getState() == Player.STARTED) // check if it is playing
						{
							p.stop();
							p.setMediaTime(0);
						}
					}
					else
					{
						p.stop();
						p.setMediaTime(0);
					}
				}
				catch(IllegalStateException ex) { }
			}
		}
		catch (MediaException ex) { };
	}

	/**
	 * Each slot is handled in this order: pending stop, preemption for a pending start, reload,
	 * volume, then the start itself. Does nothing until initSlots has run.
	 */
	public static void update()
	{
		if (!PMAudio.enabled) return;
		if (startRequested == null) return;

		try
		{
			for (int w=0;w<slotCount;w++)
			{
				if (stopRequested[w])
				{
					stopRequested[w] = false;
					stopSlot(w, false);

					// Tones stay loaded after a stop; other types are unloaded and reloaded from
					// soundNames when next started.
					if (soundTypes[w] != 0) unloadSlot(w);
					if (playingSlot == w) playingSlot = -1;
				}
				if (startRequested[w])
				{
					// if there is a sound playing
					if (playingSlot != -1)
					{
						// and it isn't trying to play the same one..
						if (w != playingSlot)
						{
							// stop it
							stopSlot(playingSlot, false);
							// Clearing its flag keeps the stopped slot from restarting later in
							// this same pass.
							startRequested[playingSlot] = false;

							if (soundTypes[playingSlot] != 0) unloadSlot(playingSlot);
							playingSlot = -1;
						}
					}
					else
					{
						if (soundTypes[w] == 1)
						{
						}
						// kill all
						boolean wait = true;
						// With no Player recorded as playing, every other slot is stopped and
						// unloaded, and its start request is cleared.
						for (int k=0;k<slotCount;k++)
						{
							if (k!=w)
							{
								stopSlot(k,false);
								if (soundTypes[k] != 0) unloadSlot(k);
								startRequested[k] = false;
							}
						}
						// wait for the players to stop playing
						while(wait)
						{
							// Repeats in 5 ms steps until a full pass finds no other slot playing;
							// any playing slot breaks out with wait still true. Start flags were
							// cleared above, so isPlaying reads real states here.
							for (int k=0;k<slotCount;k++)
							{
								if (k!=w)
								{
									wait = isPlaying(k,-1);

									if (wait) break;
								}
								else wait = false;
							}
							FrameTimer.sleepMillis(5);
						}
					}
				}

				if (!isLoaded(w))
				{
					// if it is a sound, don't restore it
					if (soundTypes[w] == 0 || !startRequested[w]) continue;

					// Verbose logging is switched off for the reload and restored afterwards.
					boolean oldVerbose = PMFile.verbose;
					PMFile.verbose = false;
					loadSound(w, soundNames[w], soundTypes[w], 0);
					PMFile.verbose = oldVerbose;
				}

				Player p = null;
				// The MIDI player is used when present, otherwise the sampled one.
				if (midiPlayers[w] != null) p = midiPlayers[w];
				else p = players[w];

				if (volumeChanged[w])
				{
					volumeChanged[w] = false;
					if (p != null)
					{
						try
						{
							VolumeControl vc = (VolumeControl)p.getControl("VolumeControl");
							// The default volume 5 becomes level 50 here on VolumeControl's 0 to
							// 100 scale, and gain 75 for a tone below.
							if (vc != null) vc.setLevel(volumes[w]*10);
						}
						catch(IllegalStateException ex) { }
					}

					// A tone playing in playingSlot is stopped around the gain change and replayed
					// afterwards with its loop count.
					boolean toneStopped = false;
					if (playingSlot != -1)
					{

						if (sounds[playingSlot] != null)
						{
							if (isPlaying(playingSlot,0))
							{
								sounds[playingSlot].stop();
								toneStopped = true;
							}
						}
					}

					if (sounds[w] != null)
					{

						sounds[w].setGain(volumes[w]*15);
					}

					if (playingSlot != -1)
					{
						if (sounds[playingSlot] != null
						&& toneStopped == true)
					{
						// A loop count of -1 is passed to Sound.play as 0.
						sounds[playingSlot].play(loopCounts[playingSlot] == -1 ? 0 : loopCounts[playingSlot]);
						}
					}
				}

				if (startRequested[w])
				{
					// The flag is cleared before playing, so a failed start is not retried on
					// later frames.
					startRequested[w] = false;
					try
					{
						if (sounds[w] != null) sounds[w].play(loopCounts[w] == -1 ? 0 : loopCounts[w]);
					}
					catch (Exception ex){}
					try
					{
						if (p != null)
						{
							if (p.getState() != Player.STARTED)
							{
								// The Player gets loopCounts unchanged, so -1 reaches
								// setLoopCount, which MMAPI treats as looping without end.
								p.setLoopCount(loopCounts[w]);
								p.start();
								playingSlot = w;
							}
						}
					}
					catch (MediaException ex) { };
				}
			}
		}
		catch (IllegalStateException ex) { }
	}
}

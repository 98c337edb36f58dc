/*
 * Plays MIDI data through one Mobile Media API player held by a single shared instance. addSound
 * records each sound under its index as a string and loads it at once. loadMidi replaces the
 * previous player and starts the new one only when the volume is positive, and setVolume starts,
 * stops or rescales the current player. handleEvent uses state to decide whether to play directly
 * or to ask for a volume level first.
 */
package game.nothing;

import b.Static;
import game.nothing.main.Game;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	private int volume;
	private Player player;
	public static MusicPlayer instance;
	private Vector buffers;
	private Vector keys;

	static {
		Static.regClass(31);
		cinitclone();
	}

	public static void cinitclone() {
		instance = new MusicPlayer();
	}

	public final void handleEvent(String caption, byte id) {
		// State 0 ignores requests and state 1 plays at once. Any other value, such as the initial
		// -1, shows the sound menu, whose entries wrap the play action.
		if (state == 0) return;

		Action action = new PlayTrackAction(this, id);
		if (state == 1) {
			action.execute();
			return;
		}

		Vector options = new Vector();
		options.addElement(new MenuItem(Strings.soundMenuLabels[1], new VolumeMediumAction(action)));
		options.addElement(new MenuItem(Strings.soundMenuLabels[2], new VolumeMaxAction(action)));
		options.addElement(new MenuItem(Strings.soundOffLabel, new SoundOffAction(this)));
		options.addElement(new MenuItem(Strings.soundMenuLabels[0], new VolumeMinAction(action)));
		Game.showMenu(caption, options);
	}

	int state = -1;

	public final int indexOfKey(final String s) {
		if(keys == null) {
			keys = new Vector();
		}

		for (int i = 0; i < keys.size(); ++i) {
			if (((String)keys.elementAt(i)).equals(s)) {
				return i;
			}
		}

		return -1;
	}

	public final void addSound(byte[] data, byte index) {
		if(buffers == null) {
			buffers = new Vector();
			keys = new Vector();
		}

		try {
			// Keys are the decimal form of the index, so indexOfKey("3") finds a sound added with
			// index 3.
			keys.addElement(new StringBuffer().append(index).toString());
			buffers.addElement(data);
			instance.loadMidi(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stopPlayer() {
		if (player != null) {
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (final MediaException e) {
					e.printStackTrace();
				}
			}
			player.close();
		}
	}

	public final void loadMidi(byte[] midiData) {
		stopPlayer();

		try {
			final ByteArrayInputStream is = new ByteArrayInputStream(midiData);
			player = Manager.createPlayer(is, "audio/midi");
			player.setLoopCount(1);
			is.close();

			if (volume <= 0) {
				return;
			}

			// The level is volume * 20, so volume 5 reaches 100, the top of the VolumeControl
			// scale. At zero volume the player is created but left stopped.
			player.start();
			((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 20);

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final void setVolume(final int volume) {
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				if (volume > 0) {
					player.start();
					final VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
					control.setLevel(volume * 20);
				} else {
					player.stop();
				}
			} catch (final MediaException e) {
				e.printStackTrace();
			}
		}
		this.volume = volume;
	}

	static Vector getBuffers(MusicPlayer manager) {
		return manager.buffers;
	}

	public static void clears() {
		instance = null;
	}
}

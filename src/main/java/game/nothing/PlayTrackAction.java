/*
 * Starts the track for one slot. It loads a buffer MusicPlayer already holds when the slot's key
 * is found, and otherwise asks the controller for the track.
 */
package game.nothing;

public final class PlayTrackAction implements Action {
    private MusicPlayer manager;
    private final byte slot;

    PlayTrackAction(final MusicPlayer manager, final byte slot) {
        this.manager = manager;
        this.slot = slot;
    }

    public final void execute() {
        final int record;
        // The key is the slot number as decimal text, so slot 3 looks up "3". A result of -1 means
        // no buffer is held yet.
        if ((record = MusicPlayer.instance.indexOfKey(new StringBuffer().append(this.slot).toString())) == -1) {
            Controller.getInstance().requestTrack(this.slot);
        } else {
            MusicPlayer.instance.loadMidi((byte[]) MusicPlayer.getBuffers(this.manager).elementAt(record));
        }
        // State 1 is set in both branches, even while the track is still being requested.
        this.manager.state = 1;
    }
}

/*
 * Action that sets the music player's state to 0; PlayTrackAction sets it to 1.
 */
package game.nothing;

public final class SoundOffAction implements Action {
    private MusicPlayer manager;

    SoundOffAction(final MusicPlayer manager) {
        this.manager = manager;
    }

    public final void execute() {
        this.manager.state = 0;
    }
}

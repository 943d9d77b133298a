/*
 * Consumer that, given a PlayerStateListener, sends it a new PlayerStateData built from the
 * source's current primary and secondary values.
 */
package unnamed;

public final class ConsumerAdapter implements Consumer4 {
    public final PlayerState source;

    public ConsumerAdapter(PlayerState source) {
        this.source = source;
    }


    @Override
    public final void accept(Object obj) {
        PlayerState playerState = this.source;
        ((PlayerStateListener) obj).onPlayerState(new PlayerStateData(playerState.getPrimary(), playerState.getSecondary()));
    }
}

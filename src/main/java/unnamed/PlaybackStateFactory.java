/*
 * Builds a new PlaybackState on every create call. It uses two AppConstants settings objects, each
 * checked non-null, a TrackerHolder created from thirdProvider, and a StorageHandle made from
 * fourthProvider by Providers2.toLazy.
 */
package unnamed;

public final class PlaybackStateFactory implements DependencyFactory {
    private final DependencySource firstProvider;
    private final DependencySource secondProvider;
    private final DependencySource thirdProvider;
    private final DependencySource fourthProvider;

    public PlaybackStateFactory(DependencySource provider, DependencySource secondProvider, DependencySource thirdProvider, DependencySource fourthProvider) {
        this.firstProvider = provider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final PlaybackState create() {
        AudioSettings firstDependency = AppConstants.SECONDARY_SETTINGS;
        NullChecks.checkNotNull(firstDependency);
        AudioSettings secondDependency = AppConstants.PRIMARY_SETTINGS;
        NullChecks.checkNotNull(secondDependency);
        // thirdProvider must be a ComponentSource, or this cast throws ClassCastException.
        TrackerHolder thirdDependency = ((ComponentSource) thirdProvider).create();
        StorageHandle fourthDependency = Providers2.toLazy(fourthProvider);
        return new PlaybackState(firstDependency, secondDependency, thirdDependency, fourthDependency);
    }
}

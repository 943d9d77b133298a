package unnamed;

/**
 * The apply-to-all dialog (VideoApplyAllFragment) as its presenter drives it.
 */
public interface ApplyAllView extends MvpView<VideoApplyAllPresenter> {
}

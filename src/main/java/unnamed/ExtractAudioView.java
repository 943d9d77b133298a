package unnamed;

import java.util.List;

/**
 * The list of audio taken from videos (ExtractAudioFragment) as its presenter drives it.
 */
public interface ExtractAudioView extends MvpView<ExtractAudioPresenter> {
    /** Shows the files, newest first. */
    void showAudioList(List<String> list);

    /** Marks the row being played in single-select mode; -1 marks none. */
    void selectItem(int position);

    void updateItem(int position);

    /** How many rows are ticked in multi-select mode. */
    int getSelectedCount();

    /** Enables the button that deletes the ticked files. */
    void updateConfirmButton(boolean enabled);
}

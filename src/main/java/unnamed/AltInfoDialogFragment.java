package unnamed;

/** The info dialog shown under the info dialog's tag (FragmentUtils.showAltInfoDialog). */
public class AltInfoDialogFragment extends InfoDialogFragment {
}

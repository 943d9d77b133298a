/*
 * Forwards a dialog click to the host by calling onDialogClick with the first string, the clicked
 * dialog and the second string, in that order.
 */
package unnamed;

public final class ListenerBinding implements ActionDialog.OnClickListener {
    public final ActionDialogHost presenter;
    public final String firstArg;
    public final String secondArg;

    public ListenerBinding(ActionDialogHost presenter, String firstArg, String secondArg) {
        this.presenter = presenter;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(ActionDialog dialog) {
        presenter.onDialogClick(firstArg, dialog, secondArg);
    }
}

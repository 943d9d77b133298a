/*
 * Dialog button listener that runs the given task on every click, whatever button index is passed.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener  {
    public final Task task;

    public DialogClickListener(Task task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        task.execute();
    }
}

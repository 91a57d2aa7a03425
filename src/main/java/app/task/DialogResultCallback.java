/*
 * Drives a DialogController from task events.
 */
package app.task;

/**
 * onFinish shows the dialog unless it is already blocking. Success or error hides it, but only
 * while it is blocking, so an unshown dialog is never hidden.
 */
public class DialogResultCallback<Result> extends EmptyResultCallback<Result> {
    private DialogController dialog;

    public DialogResultCallback(DialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (!dialog.isBlocking()) {
            dialog.showDialog();
        }
    }

    @Override
    public void onSuccess(Result result) {
        super.onSuccess(result);
        if (dialog.isBlocking()) {
            dialog.hideDialog();
        }
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        if (dialog.isBlocking()) {
            dialog.hideDialog();
        }
    }
}

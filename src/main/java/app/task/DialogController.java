package app.task;

/**
 * 任务支持的对话框控制器，
 * 即 {@link #showDialog()}和 {@link #hideDialog()}
 */
public interface DialogController {
    /**
     * 对话框当前是否处于阻塞状态
     */
    boolean isBlocking();

    void showDialog();

    void hideDialog();
}

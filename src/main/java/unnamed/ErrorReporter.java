/*
 * Runnable that answers a ResultCallback with a fixed error code and message chosen by kind; any
 * kind outside 0 to 5 answers success with null.
 */
package unnamed;

public final class ErrorReporter implements Runnable {
    public final int kind;
    public final ResultCallback callback;

    /**
     * Callback comes first and kind second, the opposite of the field order.
     */
    public ErrorReporter(ResultCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ResultCallback callback = this.callback;
        switch (kind) {
            case 0:
                callback.error("history_storage", "记录读取或保存失败，请重试；损坏的记录可单独删除", null);
                break;
            case 1:
                callback.error("device_storage", "设备凭证读取或验证失败，请重试。", null);
                break;
            case 2:
                callback.error("file_transfer", "文件操作未完成，或系统无法清理未完成的文件", null);
                break;
            case 3:
                // Kinds 3 and 4 share the "clipboard_image" code and differ only in their message.
                callback.error("clipboard_image", "请使用 4 MB 以内的图片", null);
                break;
            case 4:
                callback.error("clipboard_image", "图片写入失败", null);
                break;
            case 5:
                callback.error("limit", "最多解码四个窗口", null);
                break;
            default:
                callback.success(null);
                break;
        }
    }
}

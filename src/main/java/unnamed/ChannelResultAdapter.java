/*
 * Turns Dart's answer to the "pairingCode" call into one text for the listener: null when Dart
 * answered with null (paired), otherwise the failure text to show in the notification.
 */
package unnamed;

public final class ChannelResultAdapter implements ResultCallback {
    public final ResultListener listener;

    public ChannelResultAdapter(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public final void success(Object result) {
        if (result == null) {
            this.listener.invoke(null);
            return;
        }
        String text = result.toString().trim();
        this.listener.invoke(text.isEmpty() ? "\u914d\u5bf9\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u516d\u4f4d\u914d\u5bf9\u7801\u3002" : text);
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        String text = errorMessage != null && !errorMessage.trim().isEmpty() ? errorMessage : errorCode;
        this.listener.invoke(text != null && !text.trim().isEmpty() ? text : "\u914d\u5bf9\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\u516d\u4f4d\u914d\u5bf9\u7801\u3002");
    }

    @Override
    public final void notImplemented() {
        this.listener.invoke("BM \u6ca1\u6709\u54cd\u5e94\u914d\u5bf9\u8bf7\u6c42\uff0c\u8bf7\u56de\u5230 BM \u91cd\u65b0\u5f00\u59cb\u3002");
    }
}

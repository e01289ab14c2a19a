package app.playstore;

import android.webkit.ValueCallback;

/**
 * WebView script callbacks, one shared instance for each status script that StatusRunnable runs,
 * told apart by the type code given at construction.
 */
public final class ScriptResultCallback implements ValueCallback {
    public final int type;

    /**
     * type selects the switch case in onReceiveValue; codes above 6 take the default branch.
     */
    public ScriptResultCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result;
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                result = (String) value;
                return;
            case 5:
                result = (String) value;
                return;
            case 6:
                result = (String) value;
                return;
            default:
                result = (String) value;
        }
    }

    /**
     * Shared instances by StatusRunnable step: step 1 uses READY, 0 SEARCH, 4 SENDING, 2 FAILED, 5
     * SEARCH_DONE, 8 SENT, 10 FAILED_DONE and the default step READY_DONE.
     */
    public static final ScriptResultCallback READY_CALLBACK = new ScriptResultCallback(0);
    public static final ScriptResultCallback SEARCH_CALLBACK = new ScriptResultCallback(1);
    public static final ScriptResultCallback SENDING_CALLBACK = new ScriptResultCallback(2);
    public static final ScriptResultCallback FAILED_CALLBACK = new ScriptResultCallback(3);
    public static final ScriptResultCallback SEARCH_DONE_CALLBACK = new ScriptResultCallback(4);
    public static final ScriptResultCallback SENT_CALLBACK = new ScriptResultCallback(5);
    public static final ScriptResultCallback FAILED_DONE_CALLBACK = new ScriptResultCallback(6);
    public static final ScriptResultCallback READY_DONE_CALLBACK = new ScriptResultCallback(7);

}

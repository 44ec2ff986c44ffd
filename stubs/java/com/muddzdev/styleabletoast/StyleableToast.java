// Stand-in for com.muddzdev:styleabletoast (see README, stubs/): no registry here serves it. It
// shows the message as a plain android.widget.Toast; the style is kept but not drawn.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.widget.Toast;

public class StyleableToast {
    private final Toast toast;
    private final int style;

    private StyleableToast(Toast toast, int style) {
        this.toast = toast;
        this.style = style;
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        return new StyleableToast(Toast.makeText(context, text, Toast.LENGTH_SHORT), style);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}

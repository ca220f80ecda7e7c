/*
 * Stand-in for androidx.appcompat.widget.SearchView (AppCompat's search widget), with the
 * R8-renamed members the tree calls: c0 the last query text, t the query field, b0 voice search
 * enabled, R iconified, y the submit button, A the voice button; p, l and o update the buttons.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public CharSequence c0;
    public final EditText t;
    public boolean b0;
    public boolean R;
    public final View y;
    public final View A;
    public final View closeButton;
    public final View submitArea;

    public SearchView(Context context) {
        super(context);
        t = new EditText(context);
        y = new ImageView(context);
        A = new ImageView(context);
        closeButton = new ImageView(context);
        submitArea = new LinearLayout(context);
        addView(t);
        addView(closeButton);
        addView(submitArea);
        ((LinearLayout) submitArea).addView(y);
        ((LinearLayout) submitArea).addView(A);
    }

    /** Shows the submit button while there is text and the view is expanded. */
    public void p(boolean hasText) {
        y.setVisibility(hasText && !R ? View.VISIBLE : View.GONE);
    }

    /** Shows the close button while there is text to clear. */
    public void l() {
        closeButton.setVisibility(TextUtils.isEmpty(t.getText()) ? View.GONE : View.VISIBLE);
    }

    /** Shows the submit area while the submit or the voice button shows. */
    public void o() {
        boolean shown = y.getVisibility() == View.VISIBLE || A.getVisibility() == View.VISIBLE;
        submitArea.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}

/*
 * Keeps a SearchView's fields in step with its query text. On each change it stores the current
 * text in c0, passes whether that text is non-empty to p, sets the visibility of y and A, then
 * calls l and o.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

public final class SearchTextWatcher implements TextWatcher {

    public final SearchView searchView;

    public SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override 
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override 
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        SearchView view = this.searchView;
        view.c0 = view.t.getText();
        boolean empty = TextUtils.isEmpty(view.c0);
        view.p(!empty);
        int visibility = 8;
        // y is hidden and A shown only when b0 is set, R is not, and the text is empty; otherwise
        // A gets 8, which is View.GONE.
        if (view.b0 && !view.R && empty) {
            view.y.setVisibility(8);
            visibility = 0;
        }
        view.A.setVisibility(visibility);
        view.l();
        view.o();
        charSequence.toString();
    }

    @Override 
    public void afterTextChanged(Editable editable) {
    }
}

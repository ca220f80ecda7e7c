/*
 * Keeps a SearchView's fields in step with its query text. On each change it stores the current
 * text in c0, passes whether that text is non-empty to p, sets the visibility of y and A, then
 * calls l and o.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchTextWatcher implements TextWatcher {

    public final SearchView searchView;

    public SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override 
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override 
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        SearchView view = this.searchView;
        view.c0 = view.t.getText();
        boolean empty = TextUtils.isEmpty(view.c0);
        view.p(!empty);
        int visibility = View.GONE;
        // y is hidden and A shown only when b0 is set, R is not, and the text is empty; otherwise
        // A is hidden.
        if (view.b0 && !view.R && empty) {
            view.y.setVisibility(View.GONE);
            visibility = View.VISIBLE;
        }
        view.A.setVisibility(visibility);
        view.l();
        view.o();
        text.toString();
    }

    @Override 
    public void afterTextChanged(Editable editable) {
    }
}

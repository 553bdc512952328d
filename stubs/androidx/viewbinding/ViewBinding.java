// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), which the registry does not serve.
package androidx.viewbinding;

import android.view.View;

/** A binding of one inflated layout: its root view. */
public interface ViewBinding {
    View getRoot();
}

// Stand-in for the support library's Toolbar, which only Google's Maven serves: it hands on to the
// framework's own android.widget.Toolbar, with the constructor that the layout inflater calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library's, extends the framework Toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

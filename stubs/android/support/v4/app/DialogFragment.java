// Stand-in for the support library's DialogFragment, which only Google's Maven serves: it hands
// on to the framework's own android.app.DialogFragment.
package android.support.v4.app;

/**
 * Unlike the library's, extends the framework DialogFragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}

// Stand-in for Hilt's dagger.hilt.internal.GeneratedComponent (com.google.dagger:hilt-android is
// not served). Only what app.push.AppUtils.castComponent names: the marker interface. Own code.
package dagger.hilt.internal;

public interface GeneratedComponent {
}

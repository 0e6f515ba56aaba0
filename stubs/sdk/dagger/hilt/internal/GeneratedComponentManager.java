// Stand-in for Hilt's dagger.hilt.internal.GeneratedComponentManager (com.google.dagger:hilt-android
// is not served). Only the member app.push.AppUtils.castComponent calls. Own code.
package dagger.hilt.internal;

public interface GeneratedComponentManager<T> {
    T generatedComponent();
}

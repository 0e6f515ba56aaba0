// Stand-in for com.google.firebase.sessions.FirebaseSessionsRegistrar (com.google.firebase:firebase-sessions
// is not served). Only the two component factories app.account.callbacks.TaskDispatcher calls; the sessions
// SDK is absent here, so they provide no component. Own code.
package com.google.firebase.sessions;

import com.google.firebase.components.ComponentContainer;

public final class FirebaseSessionsRegistrar {

    private FirebaseSessionsRegistrar() {
    }

    public static Object f(ComponentContainer container) {
        return null;
    }

    public static Object c(ComponentContainer container) {
        return null;
    }
}

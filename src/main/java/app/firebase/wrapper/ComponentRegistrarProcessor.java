/*
 * Implements e_2 by returning each component of a ComponentRegistrar, keeping their original
 * order. A component whose a field is null is passed through as it is. Every other component is
 * replaced by a new o5.a_2 built from its own field values, except that a MatrixPageListener made
 * from the name and the original component fills the constructor slot after the instantiation
 * value.
 */
package app.firebase.wrapper;

import app.matrix.coroutines.MatrixPageListener;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import o5.e_2;
import o5.k_2;

public final class ComponentRegistrarProcessor implements e_2 {
    @Override
    public final List<o5.a_2<?>> a(ComponentRegistrar componentRegistrar) {
        ArrayList arrayList = new ArrayList();
        Iterator<o5.a_2<?>> iterator = componentRegistrar.getComponents().iterator();
        while (iterator.hasNext()) {
            o5.a_2<?> component = iterator.next();
            String name = component.a;
            // Named components are rebuilt around a wrapping factory
            if (name != null) {
                MatrixPageListener matrixPageListener = new MatrixPageListener(name, component);
                int type = component.e;
                Set events = component.g;
                Set interfaces = component.b;
                Set<k_2> dependencies = component.c;
                int instantiation = component.d;
                // The constructor takes the fields in a different order from the one in which they
                // are read: name, b, c, d, e, then the listener, then g.
                component = new o5.a_2<>(name, interfaces, dependencies, instantiation, type, matrixPageListener, events);
            }
            arrayList.add(component);
        }
        return arrayList;
    }
}

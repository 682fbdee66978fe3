/*
 * Component factory for the Firebase container where kind chooses which static creation method
 * receives the container: 0 uses AbtRegistrar, 1 TransportRegistrar, 2 DefaultHeartBeatController,
 * and any other value FirebaseMessagingRegistrar.
 */
package app.core;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.messaging.FirebaseMessagingRegistrar;

public final class ComponentRegistrarFactory implements ComponentFactory {
    public final int kind;

    public ComponentRegistrarFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        switch (this.kind) {
            case 0:
                return AbtRegistrar.a(componentContainer);
            case 1:
                return TransportRegistrar.a(componentContainer);
            case 2:
                return DefaultHeartBeatController.b(componentContainer);
            // Any kind outside 0 to 2, including negatives, falls through to the messaging
            // registrar.
            default:
                return FirebaseMessagingRegistrar.a(componentContainer);
        }
    }
}

package androidx.databinding;

/**
 * What the data-binding compiler generates for this app: the component that hands instance
 * binding adapters to the bindings. The app's layouts use only static adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}

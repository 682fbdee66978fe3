/*
 * Concrete ContextComponent that only passes its Context to BaseContextComponent.
 */
package app.core;

import android.content.Context;

public class ContextComponent extends BaseContextComponent {
    public ContextComponent(Context context) {
        super(context);
    }
}

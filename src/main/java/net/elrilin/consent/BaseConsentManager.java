/*
 * Abstract lifecycle-observer base whose constructor passes null to the ContextComponent
 * superclass.
 */
package net.elrilin.consent;

import androidx.lifecycle.LifecycleObserver;

import app.core.ContextComponent;

abstract class BaseConsentManager extends ContextComponent implements LifecycleObserver {
    protected BaseConsentManager() {
        super(null);
    }
}

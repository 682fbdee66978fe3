/*
 * Single-method callback that is invoked with no arguments when an action fires.
 */
package app.core;

interface ActionListener {
	void onAction();
}

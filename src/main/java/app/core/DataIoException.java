/*
 * IOException subtype with no extra state, so catch blocks can tell data errors apart.
 */
package app.core;

import java.io.IOException;

public class DataIoException extends IOException {
}

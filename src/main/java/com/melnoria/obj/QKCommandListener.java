/*
 * Receives each command that QKCommand.Send delivers under its registered name.
 */
package com.melnoria.obj;

public interface QKCommandListener {
    void OnCommand(QKCommand command);
}

/*
 * Single-method contract that returns a ConnectionStatus each time it is asked.
 */
package app.conversation4;

import app.conversation.kit.ConnectionStatus;

public
interface ValueProvider
{
    ConnectionStatus getStatus();
}

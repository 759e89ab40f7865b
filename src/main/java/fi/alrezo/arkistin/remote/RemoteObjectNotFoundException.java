package fi.alrezo.arkistin.remote;

import fi.alrezo.arkistin.ModelAccessException;

/**
 * Indicates that the object we tried to access doesn't (yet) 
 * exist in the remote host.
 */
public class RemoteObjectNotFoundException extends ModelAccessException {

  public RemoteObjectNotFoundException(String message) {
    super(message);
  }
}

package org.evbetia.fileManager;

/**
 * Unchecked failure of the file manager's model, entities or type recognition.
 */
public class FileManagerException extends RuntimeException {

    public FileManagerException(String message) {
        super(message);
    }
}

package com.elvafen.heizungsinfoandroid.foliomodel.parser;

/**
 * A folio's files cannot be read or are not in the folio format.
 */
public class FolioReaderException extends Exception {

    public FolioReaderException(String message) {
        super(message);
    }

    public FolioReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}

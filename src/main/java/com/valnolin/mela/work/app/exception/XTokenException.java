/*
 * Checked XException subtype for token failures; it adds no state of its own, only the two parent
 * constructors.
 */
package com.valnolin.mela.work.app.exception;

/** Token exception   */
public class XTokenException extends XException {
    private static final long serialVersionUID = 1L;

    public XTokenException() {
        super();
    }
    
    public XTokenException(String detailMsg) {
        super(detailMsg); 
    }
}

/*
 * Checked base exception with a no-argument constructor and a message-only constructor; the HTTP
 * and token exceptions extend it.
 */
package com.valnolin.mela.work.app.exception;

public class XException extends Exception{
    private static final long serialVersionUID = 1L;
    public XException() {
        super();
    }

    public XException(String detailMsg) {
        super(detailMsg); 
    }
    
}

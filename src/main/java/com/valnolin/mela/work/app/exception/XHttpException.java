/*
 * Checked XException subtype for HTTP failures; it adds no state of its own, only the two parent
 * constructors.
 */
package com.valnolin.mela.work.app.exception;

public class XHttpException extends XException {
    private static final long serialVersionUID = 6796382160759882081L;

    public XHttpException() {
        super();
    }

    public XHttpException(String detailMsg) {
        super(detailMsg);
    }
}

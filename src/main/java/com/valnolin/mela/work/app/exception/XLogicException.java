package com.valnolin.mela.work.app.exception;

/**
 * The server answered with a code other than success; carries that code and its message.
 */
public class XLogicException extends XException {
    private static final long serialVersionUID = 1L;

    private final int code;
    private final String msg;

    /**
     * code is the server's non-success code. msg is also used as the exception message.
     */
    public XLogicException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

package com.solvotra.robotframe.function.asr;

/**
 * Codes: 101 other, 102 not available, 103 no match, 104 network or time-out.
 */
public class ASRError {
    public int code;
    public String msg;

    public ASRError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ASRError{" + code + ", " + msg + "}";
    }
}

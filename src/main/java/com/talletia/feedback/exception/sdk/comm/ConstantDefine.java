package com.talletia.feedback.exception.sdk.comm;

/**
 * Constants shared by the exception module.
 */
public class ConstantDefine {
    /** Device id used when the phone gives none; it must parse as a decimal long. */
    public static String defualtIMEI = "000000000000000";

    /** The kinds of records sent; each record carries its type value. */
    public enum RecordType {
        EXCEPTION("exception");

        private final String typeValue;

        RecordType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }

    /** The outcome of a send for one record type. */
    public enum RESULT {
        OK, ERR, EMP, BUSY
    }
}

package com.oblatia.framework.biz.ui.traveler;

/**
 * The kind of account a union login offers: a normal account logs in here, the others are handed
 * back to the app.
 */
public enum AccountType {
    NORAML(0), VIRTUAL(1), THIRD_PARTY(2);

    private int value;

    AccountType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The type of the value; NORAML for an unknown value.
     */
    public static AccountType valueOf(int value) {
        for (AccountType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORAML;
    }
}

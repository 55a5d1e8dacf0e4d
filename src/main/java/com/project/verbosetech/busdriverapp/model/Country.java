package com.project.verbosetech.busdriverapp.model;

/**
 * A country of the sign-in spinner, with its ISO code and dial code.
 */
public class Country {
    private String code;
    private String name;
    private String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}

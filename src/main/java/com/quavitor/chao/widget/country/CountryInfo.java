package com.quavitor.chao.widget.country;

/**
 * One country in the chooser: its name, its dialling code and the index initial it is grouped
 * under.
 */
public class CountryInfo {

    private String name;
    private String code;
    private String init;

    public CountryInfo() {
    }

    public CountryInfo(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getInit() {
        return init;
    }

    public void setInit(String init) {
        this.init = init;
    }
}

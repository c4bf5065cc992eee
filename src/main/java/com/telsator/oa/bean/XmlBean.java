/*
 * Serializable record for one parsed XML element. The key identifies the element, mArribute holds
 * its first attribute, and value holds its text. The approval handlers create one per leaf element
 * and fill it across the start and end callbacks.
 */
package com.telsator.oa.bean;

import java.io.Serializable;

public class XmlBean implements Serializable {

    private static final long serialVersionUID = -4145881745625438670L;
    private String key;
    private String value;
    private String mArribute;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setmArribute(String mArribute) {
        this.mArribute = mArribute;
    }

    public String getmArribute() {
        return mArribute;
    }

    /**
     * Sets the key, which the handlers fill with the element's local name.
     */
    public void setmKey(String key) {
        this.key = key;
    }

    public String getmKey() {
        return key;
    }
}

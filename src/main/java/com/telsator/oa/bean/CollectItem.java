/*
 * Serializable holder for one collected entry: an id supplied at construction or later through
 * setId, a collect name, the class name of the Activity it points to, and a free-form param
 * string. No value is checked, and every field except id starts as null.
 */
package com.telsator.oa.bean;

import java.io.Serializable;

public class CollectItem implements Serializable{

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String mCcollectName;
    private String mClassName;//Acivity的类名称
    private String param;

    public CollectItem(Integer id){
        this.id=id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
    public Integer getId() {
        return id;
    }
    public String getmCcollectName() {
        return mCcollectName;
    }

    public void setmCcollectName(String mCcollectName) {
        this.mCcollectName = mCcollectName;
    }

    public String getmClassName() {
        return mClassName;
    }

    public void setmClassName(String mClassName) {
        this.mClassName = mClassName;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}

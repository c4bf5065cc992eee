/*
 * Serializable container for one table parsed from XML. It holds a key naming the element that
 * opened the table, a display name, and an ordered list of rows. Each row maps column element
 * names to their text.
 */
package com.telsator.oa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TableBean implements Serializable {

    private static final long serialVersionUID = -4145881745625438670L;
    private String tablename;
    private String tablekey;
    /**
     * Starts as an empty list, so getmTableData returns null only if setmTableData was given null.
     * The approval handlers install their own list here and then keep adding rows to that same
     * reference.
     */
    private ArrayList<LinkedHashMap<String, Object>> tabledata = new ArrayList<LinkedHashMap<String, Object>>();

    public void setmTableName(String tablename) {
        this.tablename = tablename;
    }

    public String getmTableName() {
        return tablename;
    }

    public void setmTableData(ArrayList<LinkedHashMap<String, Object>> tabledata) {
        this.tabledata = tabledata;
    }

    public ArrayList<LinkedHashMap<String, Object>> getmTableData() {
        return tabledata;
    }

    public void setmTableKey(String tablekey) {
        this.tablekey = tablekey;
    }

    public String getmTableKey() {
        return tablekey;
    }

}

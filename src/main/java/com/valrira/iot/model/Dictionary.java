/*
 * Plain bean for one name and value pair in a getDictionary result. Both fields are strings, so
 * numeric values arrive as text.
 */
package com.valrira.iot.model;

/**
 * One entry of a server-side dictionary such as SAFE_DISTANCE.
 */
public class Dictionary {
    private String fieldName;
    private String fieldVal;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldVal() {
        return fieldVal;
    }

    public void setFieldVal(String fieldVal) {
        this.fieldVal = fieldVal;
    }
}

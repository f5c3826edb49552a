/*
 * Serializable column record whose public fields are filled one by one. Equality and hashing use
 * only columnId, so two records with the same id but different names count as one, for example in
 * contains or in a HashSet.
 */
package com.galvovex.product.bean;

import java.io.Serializable;

/**
 * 栏目，按栏目 id 判断是否相同
 */
public class Column implements Serializable {

    public int columnId;
    public String columnName;
    public int columnStyleIndex;
    public int columnTopNum;
    public String description;
    public String padIcon;
    public String phoneIcon;

    public int getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnStyleIndex() {
        return columnStyleIndex;
    }

    public int getColumnTopNum() {
        return columnTopNum;
    }

    public String getDescription() {
        return description;
    }

    public String getPadIcon() {
        return padIcon;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }

    @Override
    public boolean equals(Object o) {
        // Names, styles and icons are ignored here; hashCode returns the same id so the two
        // methods stay consistent.
        return o instanceof Column && ((Column) o).columnId == columnId;
    }

    @Override
    public int hashCode() {
        return columnId;
    }
}

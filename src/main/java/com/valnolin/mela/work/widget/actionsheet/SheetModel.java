/*
 * Holds one action-sheet entry for SheetPopWindow.setAdapter: objType 0 makes a DeleteButton, 1
 * makes an OptionButton, and any other value or visibled false skips the entry.
 */
package com.valnolin.mela.work.widget.actionsheet;

public class SheetModel {
    private String title = "";
    private Object tag;
    /**
     * disabled and visibled are boxed and unboxed in setAdapter's conditions, so setting either to
     * null throws NullPointerException there.
     */
    private Boolean disabled = false;
    private int objType = 0;
    private Boolean visibled = true;

    public Boolean getVisibled() {
        return visibled;
    }

    public void setVisibled(Boolean visibled) {
        this.visibled = visibled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }
}

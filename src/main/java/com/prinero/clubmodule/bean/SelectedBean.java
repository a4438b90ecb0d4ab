package com.prinero.clubmodule.bean;

/**
 * <p> @Title   SelectedBean
 * <p> @Package com.prinero.clubmodule.bean
 */
public class SelectedBean {
    /**
     * This field is public, so it and the accessors change the same flag.
     */
    public boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

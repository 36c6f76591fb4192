/*
 * The two-wheel counterpart of ThreeWheelModel: left and right OneWheelModel instances behind flat
 * delegating accessors. Unlike the three-wheel model it has no listener and no getters for the
 * inner models, and item arrays are read only through the adapter getters.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 双滚轮弹窗的数据：标题和左右两个滚轮
 */
public class TwoWheelModel {
    /**
     * Separate from the inner models' own title fields.
     */
    private String title;
    private final OneWheelModel left = new OneWheelModel();
    private final OneWheelModel right = new OneWheelModel();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getLeftAdapter() {
        return left.getAdapter();
    }

    /**
     * Null becomes an empty array, and the array is kept, not copied.
     */
    public void setLeftValues(String[] values) {
        left.setItems(values);
    }

    public int getLeftIndex() {
        return left.getSelectedIndex();
    }

    public void setLeftIndex(int index) {
        left.setSelectedIndex(index);
    }

    public boolean isLeftCyclic() {
        return left.isCyclic();
    }

    public void setLeftCyclic(boolean cyclic) {
        left.setCyclic(cyclic);
    }

    public String[] getRightAdapter() {
        return right.getAdapter();
    }

    public void setRightValues(String[] values) {
        right.setItems(values);
    }

    public int getRightIndex() {
        return right.getSelectedIndex();
    }

    public void setRightIndex(int index) {
        right.setSelectedIndex(index);
    }

    public boolean isRightCyclic() {
        return right.isCyclic();
    }

    public void setRightCyclic(boolean cyclic) {
        right.setCyclic(cyclic);
    }
}

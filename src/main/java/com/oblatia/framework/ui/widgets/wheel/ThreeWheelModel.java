/*
 * Holds three OneWheelModel instances, plus a title and a selection listener, for a three-wheel
 * dialog. Each per-wheel accessor delegates to the matching inner model. The First, Second and
 * Third setters delegate again to the Left, Center and Right ones, so both naming styles edit the
 * same state. The inner models are final and created with the object, so getLeftWheelData and its
 * siblings return live objects whose changes also show through the flat accessors.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 三滚轮弹窗的数据：标题，左（第一）、中（第二）、右（第三）三个滚轮，以及选中项变化的监听器
 */
public class ThreeWheelModel {
    /**
     * Separate from the inner models' own title fields; setting one leaves the others unchanged.
     */
    private String title;
    /**
     * Each wheel starts empty and non-cyclic, at index 0.
     */
    private final OneWheelModel left = new OneWheelModel();
    private final OneWheelModel center = new OneWheelModel();
    private final OneWheelModel right = new OneWheelModel();
    /**
     * Only stored here; null means there is no listener.
     */
    private WheelSelectedChangeListener selectedChangeListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WheelSelectedChangeListener getSelectedChangeListener() {
        return selectedChangeListener;
    }

    public void setSelectedChangeListener(WheelSelectedChangeListener listener) {
        this.selectedChangeListener = listener;
    }

    public OneWheelModel getLeftWheelData() {
        return left;
    }

    public OneWheelModel getCenterWheelData() {
        return center;
    }

    public OneWheelModel getRightWheelData() {
        return right;
    }

    // 左
    public String[] getLeftAdapter() {
        return left.getAdapter();
    }

    public String[] getLeftValues() {
        return left.getItems();
    }

    public void setLeftValues(String[] values) {
        left.setItems(values);
    }

    public int getLeftIndex() {
        return left.getSelectedIndex();
    }

    public void setLeftIndex(int index) {
        // Stored as given, with no range check, as with the other index setters.
        left.setSelectedIndex(index);
    }

    public boolean isLeftCyclic() {
        return left.isCyclic();
    }

    public void setLeftCyclic(boolean cyclic) {
        left.setCyclic(cyclic);
    }

    // 中
    public String[] getCenterAdapter() {
        return center.getAdapter();
    }

    public String[] getCenterValues() {
        return center.getItems();
    }

    public void setCenterValues(String[] values) {
        center.setItems(values);
    }

    public int getCenterIndex() {
        return center.getSelectedIndex();
    }

    public void setCenterIndex(int index) {
        center.setSelectedIndex(index);
    }

    public boolean isCenterCyclic() {
        return center.isCyclic();
    }

    public void setCenterCyclic(boolean cyclic) {
        center.setCyclic(cyclic);
    }

    // 右
    public String[] getRightAdapter() {
        return right.getAdapter();
    }

    public String[] getRightValues() {
        return right.getItems();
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

    // 第一、二、三个滚轮即左、中、右
    public void setFirstValues(String[] values) {
        setLeftValues(values);
    }

    public void setFirstIndex(int index) {
        setLeftIndex(index);
    }

    public void setFirstCyclic(boolean cyclic) {
        setLeftCyclic(cyclic);
    }

    public void setSecondValues(String[] values) {
        setCenterValues(values);
    }

    public void setSecondIndex(int index) {
        setCenterIndex(index);
    }

    public void setSecondCyclic(boolean cyclic) {
        setCenterCyclic(cyclic);
    }

    public void setThirdValues(String[] values) {
        setRightValues(values);
    }

    public void setThirdIndex(int index) {
        setRightIndex(index);
    }

    public void setThirdCyclic(boolean cyclic) {
        setRightCyclic(cyclic);
    }
}

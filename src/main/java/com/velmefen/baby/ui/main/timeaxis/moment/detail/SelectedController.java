/*
 * Keeps one process-wide list of selected timeline entries, reached through a lazily created
 * instance, and lets callers check, toggle and clear entries in it. Membership is tested with
 * indexOf, so it follows TimeLineModel's equals.
 */
package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;

import java.util.ArrayList;
import java.util.List;

public class SelectedController {
    private static SelectedController instance = null;
    private List<TimeLineModel> selectedList = null;

    public static SelectedController getInstance() {
        if (instance == null) {
            instance = new SelectedController();
        }
        return instance;
    }

    public SelectedController() {
        selectedList = new ArrayList<TimeLineModel>();
    }

    public boolean isSelected(TimeLineModel model) {
        boolean result = false;
        if (selectedList.indexOf(model) != -1) {
            result = true;
        }
        return result;
    }

    /**
     * A model already in the list is removed; otherwise it is appended at the end. Toggling an
     * equal model twice leaves the list as it was.
     */
    public void toggleSelected(TimeLineModel model) {
        int index = selectedList.indexOf(model);
        if (index != -1) {
            selectedList.remove(model);
        } else {
            selectedList.add(model);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect later isSelected checks.
     */
    public List<TimeLineModel> getSelectedList() {
        return selectedList;
    }

    public void reset() {
        clearSelected();
    }

    public void clearSelected() {
        selectedList.clear();
    }


}

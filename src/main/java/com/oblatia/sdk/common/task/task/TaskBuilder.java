/*
 * Collects the group, name, body and callbacks; build then creates a CmpTask from them.
 */
package com.oblatia.sdk.common.task.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装一个CmpTask：组、名字、主体和回调
 */
public class TaskBuilder {

    private final String group;
    private final String name;
    private final Runnable runnable;
    private final List<TaskMiniExt> exts = new ArrayList<TaskMiniExt>();

    public TaskBuilder(String group, String name, Runnable runnable) {
        this.group = group;
        this.name = name;
        this.runnable = runnable;
    }

    public TaskBuilder addExt(TaskMiniExt ext) {
        exts.add(ext);
        return this;
    }

    /**
     * Each call returns a new task that shares the same callback objects. Priority and mode keep
     * their defaults, 0 and MODE_BACKGROUND, and CmpTask.addExt drops null callbacks.
     */
    public CmpTask build() {
        CmpTask task = new CmpTask(name, group, runnable);
        for (TaskMiniExt ext : exts) {
            task.addExt(ext);
        }
        return task;
    }
}

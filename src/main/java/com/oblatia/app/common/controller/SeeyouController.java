package com.oblatia.app.common.controller;

import com.oblatia.framework.biz.control.VelmefenController;
import com.oblatia.sdk.common.task.task.CmpTask;

/**
 * Base of the app layer's controllers: the task submission of VelmefenController, plus built
 * tasks (TaskBuilder) as they are.
 */
public class SeeyouController extends VelmefenController {

    public void submitTask(CmpTask task) {
        taskManager.submit(task);
    }
}

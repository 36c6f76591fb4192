/*
 * Core logic controller whose only member is an injectable no-argument constructor.
 */
package com.velmefen.baby.controller;

import com.velmefen.baby.common.controller.BabyController;

import javax.inject.Inject;

/**
 * 核心逻辑处理层
 */
public class CoreController extends BabyController {

    @Inject
    public CoreController() {
	}

}

/*
 * An injectable controller with no members of its own; all behavior is inherited from
 * BabyUserController.
 */
package com.velmefen.baby.user.controller.my;

import com.velmefen.baby.user.controller.BabyUserController;

import javax.inject.Inject;

/**
 * Just controller
 *
 */
public class UserSaveController extends BabyUserController {


	@Inject
	public UserSaveController(
	) {
		super();
	}

}

/*
 * Supplies LocalSocialService callers with the share SDK's social service, prepared for the given
 * activity.
 */
package com.velmefen.baby.app;

import android.app.Activity;

import com.velmefen.supportlib.LocalSocialService;
import com.oblatia.framework.share.SocialService;

public class SocialServiceProxy implements LocalSocialService {

	@Override
	public Object getSocialService(Activity context) {
		return SocialService.getInstance().prepare(context).getUMSocialService();
	}

}

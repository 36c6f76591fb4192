/*
 * Declares one operation, opening the pregnancy home with a context and a callback, annotated with
 * the shadow name CommunityPregnancyHomeStub.
 */
package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.content.Context;

import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("CommunityPregnancyHomeStub")
public interface ICommunityPregnancyStub {

	public void openPregnancyHome(Context context,Callback callback);
}

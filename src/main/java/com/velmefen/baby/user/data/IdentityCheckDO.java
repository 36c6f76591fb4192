/*
 * One row of the identity picker: the identity's name, its numeric id and whether it is checked.
 * Only the checked flag has a setter; the constructor sets name and id, though all three fields
 * are public.
 */
package com.velmefen.baby.user.data;

/**
 * 身份选择列表的一行：身份名、身份id、是否选中
 */
public class IdentityCheckDO {

	public String mIdentityName;
	public int mIdentityId;
	public boolean mChecked;

	public IdentityCheckDO(String identityName, int identityId, boolean checked) {
		this.mIdentityName = identityName;
		this.mIdentityId = identityId;
		this.mChecked = checked;
	}

	public String getIdentityName() {
		return mIdentityName;
	}

	public int getIdentityId() {
		return mIdentityId;
	}

	public void setChecked(boolean checked) {
		this.mChecked = checked;
	}
}

/*
 * Gson target for the avatar-change answer, holding the new avatar address from the "icon" key.
 */
package com.brimemex.base.user.info;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to an avatar upload: the address of the new avatar.
 */
public class AvatarInfo {

	@SerializedName("icon")
	private String icon;

	public String getIcon() {
		return icon;
	}
}

/*
 * Holds the id and name the app server returned for a user; isValid treats a null and an empty id
 * alike.
 */
package com.cyrinix.g1.jijia.qihoo360;

import android.text.TextUtils;

public class QihooUserInfo {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 有用户ID才是合法的用户
	public boolean isValid() {
		return !TextUtils.isEmpty(id);
	}
}

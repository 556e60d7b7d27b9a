/*
 * Stand-in for OpenFeint's achievements, an online game service that no registry serves: unlocked
 * achievements are kept in memory, and the callback is told whether the unlock is new.
 */
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

public class Achievement {

	public interface UnlockCB {
		void onSuccess(boolean newUnlock);

		void onFailure(String exceptionMessage);
	}

	private static final Set<String> sUnlocked = new HashSet<String>();

	private final String mId;

	public Achievement(String id) {
		mId = id;
	}

	public void unlock(UnlockCB cb) {
		cb.onSuccess(sUnlocked.add(mId));
	}

	public static boolean isUnlocked(String id) {
		return sUnlocked.contains(id);
	}
}

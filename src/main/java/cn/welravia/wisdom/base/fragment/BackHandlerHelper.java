/*
 * Walks a fragment manager's fragments in list order and stops at the first one that is shown,
 * visible to the user, implements FragmentBackHandler and returns true from onBackPressed. The
 * activity and fragment entry points differ only in which manager they start from.
 */
package cn.welravia.wisdom.base.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Offers the back press to the shown fragments that implement FragmentBackHandler.
 */
public class BackHandlerHelper {

	/**
	 * @return true as soon as one fragment of the activity handled the press
	 */
	public static boolean handleBackPress(FragmentActivity activity) {
		return handleBackPress(activity.getSupportFragmentManager());
	}

	/**
	 * @return true as soon as one child fragment handled the press
	 */
	public static boolean handleBackPress(Fragment fragment) {
		return handleBackPress(fragment.getChildFragmentManager());
	}

	private static boolean handleBackPress(FragmentManager fragmentManager) {
		// Null entries and fragments that are not added or not visible never get the press; a
		// false return leaves it to the caller.
		for (Fragment child : fragmentManager.getFragments()) {
			// Pages of a ViewPager that are not shown are not user-visible.
			if (child != null && child.isAdded() && child.isVisible() && child.getUserVisibleHint()
					&& child instanceof FragmentBackHandler
					&& ((FragmentBackHandler) child).onBackPressed()) {
				return true;
			}
		}
		return false;
	}
}

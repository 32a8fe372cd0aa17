/*
 * Helpers over lists of JFace actions that find the first checked action, or the first action with
 * a given id. They skip null entries and treat a null list or a null id as no match.
 */
package garleno.common.ui;

import java.util.List;

import org.eclipse.jface.action.Action;

public final class ActionUtils {

	public static Action findCheckedAction(List<Action> actions) {
		if (actions != null) {
			for (Action action : actions) {
				if (action != null && action.isChecked()) {
					return action;
				}
			}
		}

		return null;
	}

	public static String findCheckedActionId(List<Action> actions) {
		Action action = findCheckedAction(actions);
		if (action != null) {
			return action.getId();
		} else {
			return null;
		}
	}

	public static Action findActionById(List<Action> actions, String id) {
		if (actions != null && id != null) {
			for (Action action : actions) {
				if (action != null && id.equals(action.getId())) {
					return action;
				}
			}
		}

		return null;
	}

	/**
	 * Marks the first matching action as checked and returns true, or returns false when nothing
	 * matches. The checked state of the other actions is not touched here.
	 */
	public static boolean checkActionById(List<Action> actions, String id) {
		Action action = findActionById(actions, id);
		if (action != null) {
			action.setChecked(true);
		}

		return action != null ? true : false;
	}
}

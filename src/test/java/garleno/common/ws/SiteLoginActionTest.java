/*
 * Tests that a GC log-in with a wrong password fails cleanly. The action runs through
 * ActionTestSupport, which records the message boxes and answers them. The test checks that the
 * action reports neither success nor cancel, that no GC site profile is stored, and that exactly
 * one log-in error box appears.
 */
package garleno.common.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import garleno.common.Messages;
import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocachingTaskNames;
import garleno.common.ws.ActionTestSupport.Message;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Log-in with a wrong password as PasswordLoginDialog runs it, against the geocaching.com
 * stand-in (stubs/start.sh; user and password from stubs/gc-data.json).
 */
class SiteLoginActionTest {

	@Test
	void wrongPasswordFailsWithLoginErrorMessage() {
		// A random id and a name made from nanoTime give a fresh profile with no site profile, so
		// the null check can only pass if nothing was saved.
		UserProfile profile = new UserProfile(UUID.randomUUID().toString(), "login-" + System.nanoTime());
		SiteLoginAction action = new SiteLoginAction(profile, GeocacheSite.GC);
		action.setUsername("FieldNoteFan");
		action.setPassword("wrong");

		List<Message> messages = ActionTestSupport.run(action);

		assertFalse(action.isLoginOk());
		assertFalse(action.isLoginCanceled());
		assertNull(profile.getSiteProfile(GeocacheSite.GC));
		// Exactly one box is expected; its title and text must come from the log-in error strings.
		assertEquals(1, messages.size());
		assertEquals(Messages.getString("MessageUtils.loginError"), messages.get(0).title);
		assertEquals(GeocachingTaskNames.TASK_DETAILS_LOGIN_ERR, messages.get(0).text);
	}
}

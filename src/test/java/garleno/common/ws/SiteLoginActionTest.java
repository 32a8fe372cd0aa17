package garleno.common.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.Messages;
import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.geocaching.GeocachingTaskNames;
import garleno.common.ws.ActionTestSupport.Message;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Log-in as PasswordLoginDialog and OAuthLoginDialog run it, against the geocaching.com stand-in
 * (stubs/start.sh; user and password from stubs/gc-data.json).
 */
class SiteLoginActionTest {

	static UserProfile newProfile() {
		return new UserProfile(UUID.randomUUID().toString(), "h3-" + System.nanoTime());
	}

	private static SiteLoginAction action(UserProfile profile, GeocacheSite site, String user, String password) {
		SiteLoginAction action = new SiteLoginAction(profile, site);
		action.setUsername(user);
		action.setPassword(password);
		return action;
	}

	@Test
	void loginAddsSiteProfileOfTheUser() {
		UserProfile profile = newProfile();
		SiteLoginAction action = action(profile, GeocacheSite.GC, "FieldNoteFan", "secret123");

		List<Message> messages = ActionTestSupport.run(action);

		assertEquals(List.of(), messages);
		assertTrue(action.isLoginOk());
		SiteProfile site = profile.getSiteProfile(GeocacheSite.GC);
		assertEquals("FieldNoteFan", site.getLogin());
		assertEquals("7654321", site.getId());
		assertEquals("5b1f0e2a-7c3d-4e9a-9f61-2d8c4a7b3e10", site.getUuid());
	}

	@Test
	void wrongPasswordFailsWithLoginErrorMessage() {
		UserProfile profile = newProfile();
		SiteLoginAction action = action(profile, GeocacheSite.GC, "FieldNoteFan", "wrong");

		List<Message> messages = ActionTestSupport.run(action);

		assertFalse(action.isLoginOk());
		assertFalse(action.isLoginCanceled());
		assertNull(profile.getSiteProfile(GeocacheSite.GC));
		assertEquals(1, messages.size());
		assertEquals(Messages.getString("MessageUtils.loginError"), messages.get(0).title);
		assertEquals(GeocachingTaskNames.TASK_DETAILS_LOGIN_ERR, messages.get(0).text);
	}

	/** The Opencaching OAuth settings are a hidden resource that is not part of the sources. */
	@Test
	void opencachingLoginStopsAtMissingOAuthConfig() {
		for (GeocacheSite site : new GeocacheSite[] { GeocacheSite.OP, GeocacheSite.OC }) {
			UserProfile profile = newProfile();
			SiteLoginAction action = action(profile, site, null, null);

			List<Message> messages = ActionTestSupport.run(action);

			assertFalse(action.isLoginOk());
			assertEquals(1, messages.size());
			assertEquals("Missing OAuth config for site: " + site.getSiteName(), messages.get(0).text);
		}
	}
}

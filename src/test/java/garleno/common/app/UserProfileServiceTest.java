package garleno.common.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The profile rules of UserProfileService: unique names and ids, password check on login,
 * logout back to the default profile, removal.
 */
class UserProfileServiceTest {

	private final UserProfileService service = UserProfileService.getInstance();

	/** Profiles stay in the test home between runs, so every name is made unique. */
	private final String run = Long.toString(System.nanoTime(), 36);

	private UserProfile newProfile(String name) {
		return new UserProfile(UUID.randomUUID().toString(), name + run);
	}

	private static String code(UserProfileException e) {
		return e.getMessage();
	}

	@Test
	void registerRefusesExistingNameAndUuid() throws Exception {
		UserProfile anna = newProfile("Anna");
		assertTrue(service.registerUserProfile(anna));
		assertSame(anna, service.getUserProfileByName(anna.getName()));
		assertTrue(new File(StorageService.getInstance().getUserPath(anna)).isDirectory());

		UserProfileException sameName = assertThrows(UserProfileException.class,
				() -> service.registerUserProfile(newProfile("Anna")));
		assertEquals(UserProfileException.ERR_NAME_EXISTS, code(sameName));

		UserProfileException sameUuid = assertThrows(UserProfileException.class,
				() -> service.registerUserProfile(new UserProfile(anna.getUUID(), "Other" + run)));
		assertEquals(UserProfileException.ERR_UUID_EXISTS, code(sameUuid));
		assertNull(service.getUserProfileByName("Other" + run));
	}

	@Test
	void loginChecksPasswordAndLogoutRemembersProfile() throws Exception {
		UserProfile bob = newProfile("Bob");
		bob.setPasswordPlainText("secret");
		service.registerUserProfile(bob);
		assertTrue(service.isPasswordProtected(bob));

		// The code SelectProfileDialog looks for
		UserProfileException wrong = assertThrows(UserProfileException.class, () -> service.login(bob, ""));
		assertEquals(UserProfileException.ERR_INVALID_PASSWORD, code(wrong));
		assertTrue(service.isDefaultProfile(service.getCurrentProfile()));

		assertTrue(service.login(bob, "secret"));
		assertSame(bob, service.getCurrentProfile());
		assertFalse(service.login(bob, "secret"), "second login of the same profile changes nothing");

		assertTrue(service.logout());
		assertTrue(service.isDefaultProfile(service.getCurrentProfile()));
		assertSame(bob, service.getLastProfile());
		assertFalse(service.logout());
	}

	@Test
	void profileWithoutPasswordLogsInWithEmptyOne() throws Exception {
		UserProfile carl = newProfile("Carl");
		service.registerUserProfile(carl);
		assertFalse(service.isPasswordProtected(carl));
		assertTrue(service.login(carl, ""));
		service.logout();
	}

	@Test
	void removeAndUnknownProfiles() throws Exception {
		UserProfile dora = newProfile("Dora");
		service.registerUserProfile(dora);
		String home = StorageService.getInstance().getUserPath(dora);

		assertTrue(service.removeUserProfile(dora));
		assertNull(service.getUserProfileByName(dora.getName()));
		assertFalse(new File(home).exists());

		UserProfileException again = assertThrows(UserProfileException.class, () -> service.removeUserProfile(dora));
		assertEquals(UserProfileException.ERR_NOT_REGISTERED, code(again));
		UserProfileException login = assertThrows(UserProfileException.class, () -> service.login(dora, ""));
		assertEquals(UserProfileException.ERR_NOT_REGISTERED, code(login));

		// The name is free again
		assertTrue(service.registerUserProfile(newProfile("Dora")));
	}
}

/*
 * These tests drive the shared UserProfileService singleton through registration, login and
 * logout, removal, a listener that reads sites during login, and the reading of a data file that
 * cannot be decrypted. All test methods share one service and its current profile, and the tests
 * that log in also log out, so the next test starts from the default profile. Profile names get a
 * per-run suffix because registered profiles stay stored between runs.
 */
package garleno.common.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garleno.common.geocaching.GeocacheSite;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The profile rules of UserProfileService: unique names and ids, password check on login,
 * logout back to the default profile, removal.
 */
class UserProfileServiceTest {

	/**
	 * This is one instance for every test, so a login made in one test stays current until that
	 * test logs out.
	 */
	private final UserProfileService service = UserProfileService.getInstance();

	/** Profiles stay in the test home between runs, so every name is made unique. */
	private final String run = Long.toString(System.nanoTime(), 36);

	private UserProfile newProfile(String name) {
		// Each call gets a fresh random UUID, so two profiles made from the same name clash only
		// on the name. The same-name check relies on this.
		return new UserProfile(UUID.randomUUID().toString(), name + run);
	}

	/**
	 * The service puts the failure kind in the exception message, so the tests compare it with the
	 * ERR_ constants.
	 */
	private static String code(UserProfileException e) {
		return e.getMessage();
	}

	@Test
	void registerRefusesExistingNameAndUuid() throws Exception {
		UserProfile anna = newProfile("Anna");
		assertTrue(service.registerUserProfile(anna));
		assertSame(anna, service.getUserProfileByName(anna.getName()));
		// Registration also creates the profile's storage directory.
		assertTrue(new File(StorageService.getInstance().getUserPath(anna)).isDirectory());

		UserProfileException sameName = assertThrows(UserProfileException.class,
				() -> service.registerUserProfile(newProfile("Anna")));
		assertEquals(UserProfileException.ERR_NAME_EXISTS, code(sameName));

		// This profile has the same UUID as Anna but a new name, so only the UUID check can refuse
		// it.
		UserProfileException sameUuid = assertThrows(UserProfileException.class,
				() -> service.registerUserProfile(new UserProfile(anna.getUUID(), "Other" + run)));
		assertEquals(UserProfileException.ERR_UUID_EXISTS, code(sameUuid));
		// A refused registration leaves nothing registered under the new name.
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
		// A failed login leaves the default profile current.
		assertTrue(service.isDefaultProfile(service.getCurrentProfile()));

		assertTrue(service.login(bob, "secret"));
		assertSame(bob, service.getCurrentProfile());
		// Logging in to the profile that is already current returns false.
		assertFalse(service.login(bob, "secret"), "second login of the same profile changes nothing");

		assertTrue(service.logout());
		assertTrue(service.isDefaultProfile(service.getCurrentProfile()));
		// Logout falls back to the default profile and remembers the profile that was logged out.
		assertSame(bob, service.getLastProfile());
		// A second logout returns false because the default profile is already current.
		assertFalse(service.logout());
	}

	@Test
	void profileWithoutPasswordLogsInWithEmptyOne() throws Exception {
		UserProfile carl = newProfile("Carl");
		service.registerUserProfile(carl);
		assertFalse(service.isPasswordProtected(carl));
		// A profile without a password accepts the empty string.
		assertTrue(service.login(carl, ""));
		service.logout();
	}

	@Test
	void removeAndUnknownProfiles() throws Exception {
		UserProfile dora = newProfile("Dora");
		service.registerUserProfile(dora);
		// The path is read before removal, while the profile is still registered.
		String home = StorageService.getInstance().getUserPath(dora);

		assertTrue(service.removeUserProfile(dora));
		assertNull(service.getUserProfileByName(dora.getName()));
		assertFalse(new File(home).exists());

		UserProfileException again = assertThrows(UserProfileException.class, () -> service.removeUserProfile(dora));
		assertEquals(UserProfileException.ERR_NOT_REGISTERED, code(again));
		// A removed profile fails with ERR_NOT_REGISTERED before any password check.
		UserProfileException login = assertThrows(UserProfileException.class, () -> service.login(dora, ""));
		assertEquals(UserProfileException.ERR_NOT_REGISTERED, code(login));

		// The name is free again
		assertTrue(service.registerUserProfile(newProfile("Dora")));
	}

	@Test
	void siteAddedOnAnotherThreadDuringLogin() throws Exception {
		UserProfile eve = newProfile("Eve");
		service.registerUserProfile(eve);
		// The thread is only created here. It is started inside the listener, so it runs while the
		// login is still in progress.
		Thread siteLogin = new Thread(() -> eve.addSiteProfile(new SiteProfile(GeocacheSite.GC, "1", "uuid-1", "eve")));
		List<Boolean> read = new ArrayList<>();
		// A listener that reads the profile's sites at login, as the main window's title does,
		// while a site log-in in the background adds one. It gives the read 2 s: the two must not
		// wait for each other.
		UserProfileListener listener = new UserProfileListener() {
			@Override
			public void userLogin(UserProfile profile) {
				siteLogin.start();
				// This spins until the site adder is BLOCKED, which means it is waiting for a
				// monitor lock that the login thread holds. Only then is the reader started.
				while (siteLogin.getState() != Thread.State.BLOCKED) {
					Thread.onSpinWait();
				}
				Thread reader = new Thread(profile::getSiteProfiles);
				reader.start();
				try {
					reader.join(2000);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				// This records true if the reader ended within the 2 s and false if it was still
				// running.
				read.add(!reader.isAlive());
			}

			@Override
			public void currentUser(UserProfile profile) {
			}

			@Override
			public void userLogout(UserProfile profile) {
			}

			@Override
			public void siteAdded(UserProfile user, SiteProfile siteProfile) {
			}

			@Override
			public void siteRemoved(UserProfile user, SiteProfile siteProfile) {
			}
		};
		service.addListener(listener);
		try {
			service.login(eve, "");
		} finally {
			// Removing the listener in finally keeps it from seeing later logins, even if this
			// login throws.
			service.removeListener(listener);
		}
		// The adder can finish only after the login releases its lock. Joining it makes the site
		// visible to the check at the end.
		siteLogin.join();
		service.logout();

		// Exactly one true means the listener ran once and its read did not wait.
		assertEquals(List.of(true), read);
		assertTrue(eve.hasSiteProfile(GeocacheSite.GC));
	}

	@Test
	void dataFileThatCannotBeReadIsKeptAside() throws Exception {
		// A secret data file, as the profiles are kept in, that does not decrypt
		String name = "broken-" + run + ".dat";
		Path file = Paths.get(StorageService.getInstance().getSystemPath(name));
		// Plain bytes are written where an encrypted data file is expected.
		Files.write(file, "not encrypted".getBytes(StandardCharsets.UTF_8));

		IConfigData data = ConfigDataService.getInstance().getSystemData(name, true);

		// The unreadable file gives an empty "config" object instead of an exception.
		assertEquals(0, data.getObject("config").length());
		// the next save writes a new file; the old data stays beside it
		assertEquals("not encrypted", new String(Files.readAllBytes(Paths.get(file + ".bak")), StandardCharsets.UTF_8));
	}
}

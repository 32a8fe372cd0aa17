/*
 * Keeps the registry of user profiles in one process-wide instance, loads it from a system data
 * file when the class is first used, and writes it back after each change. Profiles are held in an
 * inner index by set membership, UUID and name, and each profile carries its site profiles in the
 * stored JSON. At most one profile is current at a time, and a built-in default profile stands for
 * nobody logged in; the one before it is kept as the last profile. Login, logout and site changes
 * go to the usage service and to registered listeners. Public methods lock on the service, while
 * file reads and writes lock on the data object.
 */
package garleno.common.app;

import garleno.common.geocaching.GeocacheSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.data.json.JSONUtils;
import org.beltelin.events.EventSource;
import org.beltelin.events.ListenerList;
import org.beltelin.http.URLUtils;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.EnumUtils;
import org.beltelin.utils.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class UserProfileService implements EventSource<UserProfileListener>
{
	private static final Log log = LogFactory.getLog(UserProfileService.class);

	private static final String FILE_NAME    = "system-data-0.dat";
	private static final String DEFAULT_UUID = "00000001-0001-0001-0001-000000000001";
	/**
	 * Stands for no logged-in user; load and logout reset currentProfile to this instance, and the
	 * checks in this class compare against it by identity.
	 */
	private static final UserProfile DEFAULT_PROFILE = new UserProfile(DEFAULT_UUID, "default");

	private static final UserProfileService instance = new UserProfileService();
	public static UserProfileService getInstance()
	{
		return instance;
	}

	/**
	 * Field initializers run before the constructor body, so this is ready when load reads it.
	 */
	private final IConfigData data = ConfigDataService.getInstance().getSystemData(FILE_NAME, true);
	private final ListenerList<UserProfileListener> listenerList = new ListenerList<UserProfileListener>();

	private final UserProfiles userProfiles = new UserProfiles();
	private String appId;
	private UserProfile currentProfile;
	/**
	 * Holds the profile that was current before the last logout, or after load the stored entry
	 * flagged current; null until one of these happens.
	 */
	private UserProfile lastProfile;

	private UserProfileService()
	{
		load();
	}

	/**
	 * Rebuilds the in-memory state from the config object: it resets, reads appId and every
	 * profile with its site profiles, then creates and persists an appId if none was stored.
	 * currentProfile always ends as the default profile, even when a stored entry is flagged
	 * current.
	 */
	private void load()
	{
		synchronized (data)
		{
			appId = null;
			currentProfile = DEFAULT_PROFILE;
			userProfiles.clear();

			JSONObject root = data.getObject("config");
			appId = root.optString("appId", null);

			JSONArray array = root.optJSONArray("userProfiles");
			int max = (array != null) ? array.length() : 0;

			for (int i = 0; i < max; i++)
			{
				JSONObject p = array.getJSONObject(i);
				boolean current = p.optBoolean("current");

				// Unlike site entries, uuid and name are read with getString, which throws on a
				// missing key, and nothing in load catches it.
				String uuid = p.getString("uuid");
				String name = p.getString("name");
				UserProfile profile = new UserProfile(uuid, name);
				profile.setPassword(p.optString("password", null));
				profile.setEmail(p.optString("email", null));

				List<SiteProfile> siteProfiles = new ArrayList<SiteProfile>();
				JSONArray array2 = p.optJSONArray("siteProfiles");
				int max2 = (array2 != null) ? array2.length() : 0;

				for (int j = 0; j < max2; j++)
				{
					// Each site entry is parsed on its own, so an entry that throws is logged at
					// debug level and dropped while the rest of the profile still loads.
					try
					{
						JSONObject sp = array2.getJSONObject(j);

						String siteStr = sp.optString("site", null);
						GeocacheSite site = EnumUtils.getEnum(GeocacheSite.class, siteStr);
						String id   = sp.optString("id", null);
						String uuid2 = sp.optString("uuid", null);
						String login = sp.optString("login", null);
						SiteProfile siteProfile = new SiteProfile(site, id, uuid2, login);
						siteProfile.setType(sp.optString("type", null));
						siteProfile.setAvatarLink(URLUtils.create(sp.optString("avatar", null)));

						siteProfiles.add(siteProfile);
					}
					catch (Throwable e)
					{
						// ignore
						log.debug("Error", e);
					}
				}

				profile.setSiteProfiles(siteProfiles);
				// add returns false on a duplicate UUID or name, and the result is not checked, so
				// a later duplicate entry is skipped.
				userProfiles.add(profile);

				if (current == true)
					lastProfile = profile;
			}

			// generate and append appId
			if (StringUtils.isEmpty(appId))
			{
				// Runs once per data file; later loads find the saved value and keep it.
				appId = UUID.randomUUID().toString();
				root.put("appId", appId);
				data.save();
			}
		}
	}

	/**
	 * Writes every registered profile back under config. Only the profile identical to
	 * currentProfile gets current set, which load turns into lastProfile. Profile order follows
	 * the HashSet copy and is unspecified.
	 */
	private void save()
	{
		synchronized (data)
		{
			JSONObject root = data.getObject("config");
			JSONArray array = JSONUtils.createArray(root, "userProfiles");

			for (UserProfile profile : userProfiles.getAllProfiles())
			{
				JSONObject p = JSONUtils.createObject(array);
				p.put("uuid", profile.getUUID().toString());
				p.put("name", profile.getName());
				p.put("password", profile.getPassword());
				p.put("email", profile.getEmail());

				if (profile == currentProfile)
					p.put("current", true);

				JSONArray spArray = JSONUtils.createArray(p, "siteProfiles");

				for (SiteProfile siteProfile : profile.getSiteProfiles())
				{
					JSONObject sp = JSONUtils.createObject(spArray);
					sp.put("site", EnumUtils.getName(siteProfile.getSite()));
					sp.put("login", siteProfile.getLogin());
					sp.put("id", siteProfile.getId());
					sp.put("uuid", siteProfile.getUuid());
					sp.put("type", siteProfile.getType());
					sp.put("avatar", StringUtils.toString(siteProfile.getAvatarLink()));
				}
			}

			data.save();
		}
	}

	// locale independent error strings
	public synchronized boolean registerUserProfile(UserProfile profile) throws UserProfileException
	{
		AssertUtils.notNull(profile, "Profile");

		// Duplicates are rejected before the user home is created, so a clash on UUID or name
		// fails without touching storage; the profile is added and saved only after storage
		// succeeds.
		if (userProfiles.containsUUID(profile))
			throw new UserProfileException("ERR_UUID_EXISTS");

		if (userProfiles.containsName(profile))
			throw new UserProfileException("ERR_NAME_EXISTS");

		StorageService storageService = StorageService.getInstance();
		if (!storageService.createUserHome(profile))
			throw new UserProfileException("ERR_STORAGE");

		if (!userProfiles.add(profile))
			throw new UserProfileException("ERR_OTHER");

		save();
		UsageServiceUtils.functionExecuted("userProfile.create", profile.getUUID(), profile.getName());
		return true;
	}

	// locale independent error strings
	public synchronized boolean removeUserProfile(UserProfile profile) throws UserProfileException
	{
		AssertUtils.notNull(profile, "Profile");

		if (!userProfiles.containsProfile(profile))
			throw new UserProfileException("ERR_NOT_REGISTERED");

		StorageService storageService = StorageService.getInstance();
		// The user home is removed before the profile leaves the index, so a storage failure
		// leaves the registry unchanged.
		if (!storageService.removeUserHome(profile))
			throw new UserProfileException("ERR_STORAGE");

		if (!userProfiles.remove(profile))
			throw new UserProfileException("ERR_OTHER");

		save();
		UsageServiceUtils.functionExecuted("userProfile.remove", profile.getUUID(), profile.getName());
		return true;
	}

	// locale independent error strings
	public synchronized boolean login(UserProfile profile, String password) throws UserProfileException
	{
		AssertUtils.notNull(profile, "Profile");

		if (!userProfiles.containsProfile(profile))
			throw new UserProfileException("ERR_NOT_REGISTERED");

		// A profile with no password logs in with any password argument, null included.
		if (isPasswordProtected(profile) && !checkPassword(profile, password))
			throw new UserProfileException("ERR_INVALID_PASSWORD");

		// Logging in the profile that is already current returns false and fires nothing.
		// Otherwise the old user is logged out first, so listeners see the logout before the new
		// login, and save records the new current flag.
		if (currentProfile != profile)
		{
			logout();

			currentProfile = profile;
			save();
			notifyUserLogin(currentProfile);
			return true;
		}

		return false;
	}

	/**
	 * Does not save, so the stored current flag keeps naming the old profile until the next save.
	 */
	public synchronized boolean logout()
	{
		if (currentProfile != DEFAULT_PROFILE)
		{
			// Must run before currentProfile is reassigned, because notifyUserLogout reads its
			// usage attributes from currentProfile.
			notifyUserLogout(currentProfile);

			lastProfile = currentProfile;
			currentProfile = DEFAULT_PROFILE;

			return true;
		}

		return false;
	}

	public synchronized UserProfile getUserProfileByUUID(String uuid)
	{
		return userProfiles.getProfileByUUID(uuid);
	}

	public synchronized UserProfile getUserProfileByName(String name)
	{
		return userProfiles.getProfileByName(name);
	}

	public synchronized List<UserProfile> getAllProfiles()
	{
		return userProfiles.getAllProfiles();
	}

	public synchronized UserProfile getCurrentProfile()
	{
		return currentProfile;
	}

	public synchronized UserProfile getLastProfile()
	{
		return lastProfile;
	}

	public synchronized boolean isPasswordProtected(UserProfile profile)
	{
		if ((profile != null) && (profile.getPassword() != null))
			return true;

		return false;
	}

	public synchronized boolean checkPassword(UserProfile profile, String password)
	{
		if ((profile != null) && profile.checkPassword(password))
			return true;

		return false;
	}

	public boolean isDefaultProfile(UserProfile profile)
	{
		// Uses equals rather than the identity checks used elsewhere, so whatever
		// UserProfile.equals accepts as equal to the default counts too.
		return DEFAULT_PROFILE.equals(profile);
	}

	public String getAppId()
	{
		// Assigned only inside load, which only the constructor calls, so it is read without the
		// lock.
		return appId;
	}

	synchronized void siteAdded(UserProfile userProfile, SiteProfile siteProfile)
	{
		AssertUtils.notNull(userProfile, "UserProfile");
		AssertUtils.notNull(siteProfile, "SiteProfile");

		// Changes for profiles that are not registered are ignored without saving or notifying.
		if (!userProfiles.containsProfile(userProfile))
			return;

		UsageServiceUtils.functionExecuted("siteProfile.added", userProfile.getUUID(), siteProfile.getSite().name(),
				siteProfile.getLogin(), siteProfile.getId(), siteProfile.getUuid());

		save();
		notifySiteAdded(userProfile, siteProfile);
	}

	synchronized void siteRemoved(UserProfile userProfile, SiteProfile siteProfile)
	{
		AssertUtils.notNull(userProfile, "UserProfile");
		AssertUtils.notNull(siteProfile, "SiteProfile");

		if (!userProfiles.containsProfile(userProfile))
			return;

		UsageServiceUtils.functionExecuted("siteProfile.removed", userProfile.getUUID(), siteProfile.getSite().name(),
				siteProfile.getLogin(), siteProfile.getId(), siteProfile.getUuid());

		save();
		notifySiteRemoved(userProfile, siteProfile);
	}

	@Override
	public synchronized void addListener(UserProfileListener listener)
	{
		AssertUtils.notNull(listener, "Listener");

		listenerList.addListener(listener);

		// A listener added while someone is logged in is told about the current user at once, so
		// it does not need to query the state separately.
		if (currentProfile != DEFAULT_PROFILE)
			listener.currentUser(currentProfile);
	}

	@Override
	public synchronized void removeListener(UserProfileListener listener)
	{
		AssertUtils.notNull(listener, "Listener");
		listenerList.removeListener(listener);
	}

	protected void notifyUserLogin(UserProfile profile)
	{
		// notify usage service
		List<String> attrs = new ArrayList<String>();
		attrs.add(profile.getUUID());
		attrs.add(profile.getName());

		for (SiteProfile siteProfile : profile.getSiteProfiles())
			attrs.add(siteProfile.toString());

		UsageServiceUtils.functionExecuted("userProfile.login", attrs.toArray(new String[attrs.size()]));

		for (UserProfileListener listener : listenerList.getListeners())
			listener.userLogin(profile);
	}

	protected void notifyUserLogout(UserProfile profile)
	{
		// notify usage service
		UsageServiceUtils.functionExecuted("userProfile.logout", currentProfile.getUUID(), currentProfile.getName());

		for (UserProfileListener listener : listenerList.getListeners())
			listener.userLogout(profile);
	}

	protected void notifySiteAdded(UserProfile userProfile, SiteProfile siteProfile)
	{
		for (UserProfileListener listener : listenerList.getListeners())
			listener.siteAdded(userProfile, siteProfile);
	}

	protected void notifySiteRemoved(UserProfile userProfile, SiteProfile siteProfile)
	{
		for (UserProfileListener listener : listenerList.getListeners())
			listener.siteRemoved(userProfile, siteProfile);
	}

	/**
	 * Keeps a set and two maps in step: each add or remove updates all three. This holds only
	 * while a registered profile's UUID and name do not change.
	 */
	private class UserProfiles
	{
		private final Set<UserProfile> profiles;
		private final Map<String, UserProfile> profilesByUUID;
		private final Map<String, UserProfile> profilesByName;

		public UserProfiles()
		{
			profiles = new HashSet<UserProfile>();
			profilesByUUID = new HashMap<String, UserProfile>();
			profilesByName = new HashMap<String, UserProfile>();
		}

		public void clear()
		{
			profiles.clear();
			profilesByUUID.clear();
			profilesByName.clear();
		}

		public boolean add(UserProfile profile)
		{
			// Rejects a duplicate UUID, then a duplicate name, then a profile the set already
			// holds, before either map is touched.
			if (containsUUID(profile) || containsName(profile) || !profiles.add(profile))
				return false;

			profilesByUUID.put(profile.getUUID(), profile);
			profilesByName.put(profile.getName(), profile);
			return true;
		}

		public boolean remove(UserProfile profile)
		{
			if (!profiles.remove(profile))
				return false;

			profilesByUUID.remove(profile.getUUID());
			profilesByName.remove(profile.getName());
			return true;
		}

		public UserProfile getProfileByUUID(String uuid)
		{
			return profilesByUUID.get(uuid);
		}

		public UserProfile getProfileByName(String name)
		{
			return profilesByName.get(name);
		}

		public List<UserProfile> getAllProfiles()
		{
			// Returns a copy, so callers may change the list without affecting the registry.
			return new ArrayList<UserProfile>(profiles);
		}

		private boolean containsProfile(UserProfile profile)
		{
			return profiles.contains(profile);
		}

		private boolean containsUUID(UserProfile profile)
		{
			return profilesByUUID.containsKey(profile.getUUID());
		}

		private boolean containsName(UserProfile profile)
		{
			return profilesByName.containsKey(profile.getName());
		}
	}
}

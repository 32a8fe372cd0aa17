/*
 * Receives items during a GPX import and appends field notes built from them to the caller's list;
 * other item types are ignored. A waypoint whose name maps to a valid site becomes a Write note
 * dated now. A geocache gives one note for each of its logs written by the profile's user on that
 * site, carrying that log's date, mapped type and trimmed text, or a single Write note dated now
 * when none qualifies. Each geocache note passes through checkItem, which strips the signature and
 * accepts. flush does nothing, so notes are in the list as soon as putItem returns.
 */
package garleno.common.fieldnotes;

import garleno.common.app.SiteProfile;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteType;
import garleno.common.data.IDataItem;
import garleno.common.data.IDataStore;
import garleno.common.geocaching.DefaultGeocacheLogTypeMapper;
import garleno.common.geocaching.GeocacheCodeService;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.items.Geocache;
import garleno.common.items.GeocacheLog;
import garleno.common.items.GeocacheUser;
import garleno.common.items.WaypointItem;

import java.util.Date;
import java.util.List;

import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;

public class GpxImportDataStore implements IDataStore {

	/**
	 * Shared across instances; a log type it cannot map comes back as null, and that log is then
	 * skipped.
	 */
	private static final DefaultGeocacheLogTypeMapper logTypeMapper = new DefaultGeocacheLogTypeMapper();
	private final GeocacheCodeService codeService = GeocacheCodeService.getInstance();
	private final UserProfile profile;
	private final List<FieldNoteItem> fieldNotes;
	
	/**
	 * Both arguments are required, and the list is stored by reference and filled in place.
	 */
	public GpxImportDataStore(UserProfile profile, List<FieldNoteItem> fieldNotes) {
		AssertUtils.notNull(profile, "User Profile");
		AssertUtils.notNull(fieldNotes, "Field Notes");
		
		this.profile = profile;
		this.fieldNotes = fieldNotes;
	}
	
	@Override
	public void putItem(IDataItem item) {
		if (item instanceof WaypointItem) {
			handleWaypoint((WaypointItem)item);
		} else if (item instanceof Geocache) {
			handleGeocache((Geocache)item);
		}
	}

	@Override
	public void flush() {
		// Do nothing
	}
	
	/**
	 * The waypoint name is treated as the cache code; names that map to no valid site produce
	 * nothing, and only the code and description are copied.
	 */
	private void handleWaypoint(WaypointItem wpt) {
		GeocacheSite site = codeService.getSite(wpt.getName());
		
		if (GeocacheSite.isValid(site)) {
			FieldNoteItem meta = new FieldNoteItem();
			meta.setFieldNoteType(FieldNoteType.FILE);
			meta.setSite(site);
			meta.setGeocacheCode(wpt.getName());
			meta.setGeocacheName(wpt.getDescription());
			meta.setLogDate(new Date());
			meta.setLogType(GeocacheLogType.WRITE_NOTE);
			fieldNotes.add(meta);
		}
	}
	
	private void handleGeocache(Geocache gc) {
		GeocacheSite site = codeService.getSite(gc.getCode());
		
		if (GeocacheSite.isValid(site)) {
			SiteProfile siteProfile = profile.getSiteProfile(site);
			boolean foundUserLog = false;
			
			// Without a site profile no user log can match, so control falls through to the
			// made-up note.
			if (siteProfile != null) {
				// Check existing user logs
				List<GeocacheLog> logs = gc.getLogs();
				
				if (logs != null) {
					for (GeocacheLog log : logs) {
						GeocacheUser user = log.getUser();
						
						// Logs are matched by comparing the log user's source id with the site
						// profile id; each matching log yields its own note.
						if (user != null && StringUtils.equals(user.getSrcId(), siteProfile.getId())) {
							Date logDate = log.getDate();
							GeocacheLogType logType = logTypeMapper.getMappedValue(log.getType(), null);
							
							// A log without a date or with an unmapped type is skipped and does
							// not count as found.
							if (logDate != null && logType != null) {
								FieldNoteItem meta = createFromGeocache(site, gc);
								meta.setLogDate(logDate);
								meta.setLogType(logType);
								meta.setLogText(StringUtils.trim(log.getText()));
	
								if (checkItem(meta)) {
									fieldNotes.add(meta);
									foundUserLog = true;
								}
							}
						}
					}
				}
			}
			
			// Also reached when checkItem rejects every matched log, so a cache always gets at
			// least the made-up note unless that one is rejected too.
			if (!foundUserLog) {
				// Make up a new log
				FieldNoteItem meta = createFromGeocache(site, gc);
				meta.setLogDate(new Date());
				meta.setLogType(GeocacheLogType.WRITE_NOTE);

				if (checkItem(meta)) {
					fieldNotes.add(meta);
				}
			}
		}
	}
	
	/**
	 * Fills only cache fields; the owner name is copied only when an owner exists, and the date,
	 * type and text are left to the caller.
	 */
	private FieldNoteItem createFromGeocache(GeocacheSite site, Geocache gc) {
		FieldNoteItem meta = new FieldNoteItem();
		meta.setFieldNoteType(FieldNoteType.FILE);
		meta.setSite(site);
		meta.setType(gc.getType());
		meta.setGeocacheCode(gc.getCode());
		meta.setGeocacheName(gc.getName());
		
		GeocacheUser owner = gc.getOwner();
		if (owner != null) {
			meta.setGeocacheOwner(owner.getUsername());
		}
		
		meta.setRatingDifficulty(gc.getRatingDifficulty());
		meta.setRatingTerrain(gc.getRatingTerrain());
		meta.setSize(gc.getSize());
		meta.setHint(gc.getHint());
		
		return meta;
	}
	
	/**
	 * Overridable hook: it strips the signature from the log text in place before deciding, and
	 * here always accepts.
	 */
	protected boolean checkItem(FieldNoteItem item) {
		item.setLogText(FieldNoteSignatureUtils.stripSignature(item.getLogText()));
		return true;
	}

}

/*
 * Plain holder for account preferences stored as strings: language, time zone, units, date format
 * and GPX version. Each value stays null until its setter is called. toString reports four of them
 * and leaves out the GPX version.
 */
package garleno.api.groundspeak;

public class PreferencesMeta {

	private String			language;
	private String			timeZone;
	private String			units;
	private String			dateFormat;
	/**
	 * This value is not part of toString output.
	 */
	private String 			gpxVersion;
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getTimeZone() {
		return timeZone;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
	public String getUnits() {
		return units;
	}
	
	public void setUnits(String units) {
		this.units = units;
	}
	
	public String getDateFormat() {
		return dateFormat;
	}
	
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getGpxVersion() {
		return gpxVersion;
	}

	public void setGpxVersion(String gpxVersion) {
		this.gpxVersion = gpxVersion;
	}

	@Override
	public String toString() {
		
		return String.format("lang=%s, time-zone=%s, date-format=%s, units=%s", language, timeZone, dateFormat, units);
	}
}

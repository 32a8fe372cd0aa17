/*
 * Holds what the pocket query pages show about one query: its name and guid, which are given at
 * construction, whether it was listed among active or downloadable queries, its last generation
 * time, one scheduling flag per weekday, and three counters. PocketQueryParser creates these
 * objects and fills them from one or both tables. toString shows only the name and guid.
 */
package garleno.api.groundspeak;

import java.util.Date;

public class PocketQueryMeta {

	private String	name;
	private String	guid;
	/**
	 * Set to true by PocketQueryParser for every query read from the active table.
	 */
	private boolean	isActive;
	/**
	 * Set to true for every query read from the downloadable table.
	 */
	private boolean isDownloadable;
	/**
	 * Null until a generation time is parsed. The active table's "Never" entry leaves it null, and
	 * the downloadable pass can then fill it.
	 */
	private Date	lastGenerated;
	/**
	 * True when the day link for that weekday carries opt=0. PocketQueryParser maps day numbers 0
	 * to 6 onto Sunday through Saturday.
	 */
	private boolean	checkedMo;
	private boolean	checkedTu;
	private boolean	checkedWe;
	private boolean	checkedTh;
	private boolean	checkedFr;
	private boolean	checkedSa;
	private boolean	checkedSu;
	/**
	 * -1 stands for a value that has not been set.
	 */
	private int		filesize		= -1;
	private int		waypoints		= -1;
	/**
	 * Taken from the number in parentheses in the downloadable table's generated column.
	 */
	private int		daysRemaining	= -1;

	public PocketQueryMeta(String name, String guid) {
		
		setName(name);
		setGuid(guid);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isDownloadable() {
		return isDownloadable;
	}

	public void setDownloadable(boolean isDownloadable) {
		this.isDownloadable = isDownloadable;
	}

	public Date getLastGenerated() {
		return lastGenerated;
	}

	public void setLastGenerated(Date lastGenerated) {
		this.lastGenerated = lastGenerated;
	}

	public boolean isCheckedMo() {
		return checkedMo;
	}

	public void setCheckedMo(boolean checkedMo) {
		this.checkedMo = checkedMo;
	}

	public boolean isCheckedTu() {
		return checkedTu;
	}

	public void setCheckedTu(boolean checkedTu) {
		this.checkedTu = checkedTu;
	}

	public boolean isCheckedWe() {
		return checkedWe;
	}

	public void setCheckedWe(boolean checkedWe) {
		this.checkedWe = checkedWe;
	}

	public boolean isCheckedTh() {
		return checkedTh;
	}

	public void setCheckedTh(boolean checkedTh) {
		this.checkedTh = checkedTh;
	}

	public boolean isCheckedFr() {
		return checkedFr;
	}

	public void setCheckedFr(boolean checkedFr) {
		this.checkedFr = checkedFr;
	}

	public boolean isCheckedSa() {
		return checkedSa;
	}

	public void setCheckedSa(boolean checkedSa) {
		this.checkedSa = checkedSa;
	}

	public boolean isCheckedSu() {
		return checkedSu;
	}

	public void setCheckedSu(boolean checkedSu) {
		this.checkedSu = checkedSu;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public int getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(int waypoints) {
		this.waypoints = waypoints;
	}

	public int getDaysRemaining() {
		return daysRemaining;
	}

	public void setDaysRemaining(int daysRemaining) {
		this.daysRemaining = daysRemaining;
	}
	
	@Override
	public String toString() {

		return String.format("[name=%s, guid=%s]", name, guid);
	}
}

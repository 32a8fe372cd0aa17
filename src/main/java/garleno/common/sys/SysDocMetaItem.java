/*
 * A plain bean for one metadata row, with a getter and setter for each column. Setters store
 * values as given, with no validation. Dates are kept by reference, so changing a returned Date
 * changes the item.
 */
package garleno.common.sys;

import java.util.Date;

/**
 * One row of the document metadata table: the document type and the version of the DAO that
 * wrote it.
 */
public class SysDocMetaItem {

	/**
	 * Uses Integer rather than int, so the id is null until it is set.
	 */
	private Integer id;
	private String docTypeId;
	/**
	 * The version is stored as a string, not a number.
	 */
	private String docTypeVer;
	private String profileUUID;
	private Date createDate;
	private Date enterDate;
	/**
	 * The three extra columns are free strings; nothing in this class gives them a meaning.
	 */
	private String extra1;
	private String extra2;
	private String extra3;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDocTypeId() {
		return docTypeId;
	}

	public void setDocTypeId(String docTypeId) {
		this.docTypeId = docTypeId;
	}

	public String getDocTypeVer() {
		return docTypeVer;
	}

	public void setDocTypeVer(String docTypeVer) {
		this.docTypeVer = docTypeVer;
	}

	public String getProfileUUID() {
		return profileUUID;
	}

	public void setProfileUUID(String profileUUID) {
		this.profileUUID = profileUUID;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getEnterDate() {
		return enterDate;
	}

	public void setEnterDate(Date enterDate) {
		this.enterDate = enterDate;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public void setExtra3(String extra3) {
		this.extra3 = extra3;
	}
}

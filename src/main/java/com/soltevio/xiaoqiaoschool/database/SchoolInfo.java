/*
 * Holds a school's id and name; both start as empty strings, so the getters return "" until a
 * setter runs.
 */
package com.soltevio.xiaoqiaoschool.database;

public class SchoolInfo {
	/* "schoolid": "cfc769f1a6b84db2a5e1",
	 * "name": "a",
	 * "creator": "c005f65b93744c6cb6d59c1c2835cb48",
	 * "creatorname": "app",
	 * "created": "1334908395579"
	 */
	
	private String mSchoolId = "";
	private String mSchoolName = "";
	private String mCreatorId = "";
	private String mCreatorName = "";
	private String mCreateTime = "";
	
	public void setSchoolId(String schoolId) {
		mSchoolId = schoolId;
	}
	
	public void setSchoolName(String schoolname) {
		mSchoolName = schoolname;
	}
	
	public String getShoolId() {
		return mSchoolId;
	}
	
	public String getShoolName() {
		return mSchoolName;
	}
}

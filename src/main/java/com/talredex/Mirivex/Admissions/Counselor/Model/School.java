package com.talredex.Mirivex.Admissions.Counselor.Model;

/**
 * One school of the school feed read by RetreiveSchoolTask.
 */
public class School {

	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

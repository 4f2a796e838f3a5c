/*
 * Mutable holder for one student's marks row: the identity fields, the maximum and secured marks,
 * and a Changed flag. The fields are package-private, so same-package code can read them without
 * the accessors.
 */
package com.zenvotec.unicampus.shared;

public class StudentMarks {


	String UserId;
	String AdmnNo;
	String Name;
	/**
	 * Boxed Double, so an unset value is null, and unboxing a null value throws
	 * NullPointerException.
	 */
	Double MaxMarks;
	Double SecuredMarks;
	String RollNo;
	/**
	 * Read through isChanged and written through setIsChanged; nothing in this class sets it.
	 */
	boolean Changed; 
	
	public boolean isChanged() {
		return Changed;
	}
	public void setIsChanged(boolean isChanged) {
		this.Changed = isChanged;
	}
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	public String getRollNo() {
		return RollNo;
	}
	public void setRollNo(String rollNo) {
		this.RollNo = rollNo;
	}
	public String getAdmnNo() {
		return AdmnNo;
	}
	public void setAdmnNo(String admnNo) {
		this.AdmnNo = admnNo;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public Double getMaxMarks() {
		return MaxMarks;
	}
	public void setMaxMarks(Double maxMarks) {
		this.MaxMarks = maxMarks;
	}
	public Double getSecuredMarks() {
		return SecuredMarks;
	}
	public void setSecuredMarks(Double securedMarks) {
		this.SecuredMarks = securedMarks;
	}
	

}

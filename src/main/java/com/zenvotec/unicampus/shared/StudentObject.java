/*
 * Mutable holder for one student in a selectable list. It stores names, a contact number, an id,
 * an admission number, a boolean selection and an int checked status, with no checks or derived
 * values.
 */
package com.zenvotec.unicampus.shared;

public class StudentObject
{
	private String studentName;
	private String studentLowerName;
	private String studentNo;
	private String studentId;
	private String AdmissionNo;
	private boolean selected;
	/**
	 * This value is kept apart from selected, and no setter keeps the two in step.
	 */
	private int checkedStatus;
	
	public int getCheckedStatus() {return checkedStatus;}
	public void setCheckedStatus(int checkedStatus) {this.checkedStatus=checkedStatus;}
	
	public String getLowerName(){return studentLowerName;}
	public void setLowerName(String studentLowerName) {this.studentLowerName=studentLowerName;}
	
	public String getName(){return studentName;}
	public void setName(String studentName)	{this.studentName=studentName;}
	
	public String getNumber() {return studentNo;}
	/**
	 * The setter's parameter is called contactNo, but the value is stored in studentNo.
	 */
	public void setNumber(String contactNo){this.studentNo=contactNo;}
	
	public String getId() {return studentId;}
	public void setId(String studentId) {this.studentId=studentId;}
	
	public boolean isSelected(){return selected;}
	public void setSelected(boolean selected){this.selected=selected;}
	
	public String getAdmissionNo() {return AdmissionNo;}
	public void setAdmissionNo(String admissionNo) {AdmissionNo=admissionNo;}

	
}

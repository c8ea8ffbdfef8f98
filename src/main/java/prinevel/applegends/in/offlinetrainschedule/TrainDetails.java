/*
 * Serializable holder for one train's details, so lists of them can travel between activities as
 * intent extras, as Trainbtweenresult does with "objtrains". Every field is a String, including
 * times and run-day counts, and each has a plain getter and setter.
 */
package prinevel.applegends.in.offlinetrainschedule;

import java.io.Serializable;

/**
 * Java serialization of this object needs every field to be serializable, so any new field of
 * another type must keep that true.
 */
public class TrainDetails implements Serializable{
	private String trainno;
	private String trainname;
	private String sourcest;
	private String sourcestcode;
	private String destst;
	private String deststcode;
	private String sourcesttime;
	private String deststtime;
	private String totalttime;
	private String noofrundays;
	/**
	 * This field is public, so callers can write it directly as well as through setClassesname.
	 */
	public String classesname;
	private String trainID;
	/**
	 * toSTN and frmSTN are kept apart from the source and destination fields, and their accessors
	 * use lower-case prefixes: gettoSTN and getfrmSTN.
	 */
	private String toSTN;
	private String frmSTN;
	
	public String gettoSTN() {
		return toSTN;
	}

	public void settoSTN(String toSTN) {
		this.toSTN = toSTN;
	}

	public String getfrmSTN() {
		return frmSTN;
	}

	public void setfrmSTN(String frmSTN) {
		this.frmSTN = frmSTN;
	}

	public String getTrainno() {
		return trainno;
	}
	public void setTrainno(String trainno) {
		this.trainno = trainno;
	}
	
	public String getTrainname() {
		return trainname;
	}
	public void setTrainname(String trainname) {
		this.trainname = trainname;
	}
	public String getSourcest() {
		return sourcest;
	}
	public void setSourcest(String sourcest) {
		this.sourcest = sourcest;
	}
	public String getSourcestcode() {
		return sourcestcode;
	}
	public void setSourcestcode(String sourcestcode) {
		this.sourcestcode = sourcestcode;
	}
	public String getDestst() {
		return destst;
	}
	public void setDestst(String destst) {
		this.destst = destst;
	}
	public String getDeststcode() {
		return deststcode;
	}
	public void setDeststcode(String deststcode) {
		this.deststcode = deststcode;
	}
	public String getSourcesttime() {
		return sourcesttime;
	}
	public void setSourcesttime(String sourcesttime) {
		this.sourcesttime = sourcesttime;
	}
	public String getDeststtime() {
		return deststtime;
	}
	public void setDeststtime(String deststtime) {
		this.deststtime = deststtime;
	}
	public String getTotalttime() {
		return totalttime;
	}
	public void setTotalttime(String totalttime) {
		this.totalttime = totalttime;
	}
	public String getNoofrundays() {
		return noofrundays;
	}
	public void setNoofrundays(String noofrundays) {
		this.noofrundays = noofrundays;
	}
	public String getClassesname() {
		return classesname;
	}
	public void setClassesname(String classesname) {
		this.classesname = classesname;
	}

	public String getTrainID() {
		return trainID;
	}

	public void setTrainID(String trainID) {
		this.trainID = trainID;
	}
}

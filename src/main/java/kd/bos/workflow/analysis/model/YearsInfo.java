package kd.bos.workflow.analysis.model;

import java.util.Date;

/**
 * One month of analysis: its years value (yyyyMM) and the range [begin, end] of the query.
 */
public class YearsInfo {

	private String years;
	private Date begin;
	private Date end;

	public String getYears() {
		return this.years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public Date getBegin() {
		return this.begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return this.end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

}

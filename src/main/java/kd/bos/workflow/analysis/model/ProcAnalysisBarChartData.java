package kd.bos.workflow.analysis.model;

/**
 * One bar of the process graph: a process and its average duration in the query's time unit.
 */
public class ProcAnalysisBarChartData {

	private String procName;
	private String procNumber;
	private Double averageDuration;

	public String getProcName() {
		return this.procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getProcNumber() {
		return this.procNumber;
	}

	public void setProcNumber(String procNumber) {
		this.procNumber = procNumber;
	}

	public Double getAverageDuration() {
		return this.averageDuration;
	}

	public void setAverageDuration(Double averageDuration) {
		this.averageDuration = averageDuration;
	}

}

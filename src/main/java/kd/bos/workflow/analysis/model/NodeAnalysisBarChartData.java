package kd.bos.workflow.analysis.model;

/**
 * One bar of the node graph: a node of a process and its average duration in the query's time unit.
 */
public class NodeAnalysisBarChartData {

	private String procName;
	private String nodeName;
	private String nodeId;
	private Double averageDuration;

	public String getProcName() {
		return this.procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public Double getAverageDuration() {
		return this.averageDuration;
	}

	public void setAverageDuration(Double averageDuration) {
		this.averageDuration = averageDuration;
	}

}

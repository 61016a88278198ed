package kd.bos.workflow.analysis.entity;

import java.util.List;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.workflow.analysis.model.NodeAnalysisBarChartData;

/**
 * Node manager that adds the query behind the node bar chart, whose rows have the
 * NodeAnalysisBarChartData shape.
 */
public interface NodeAnalysisEntityManager extends AnalysisEntityManager<NodeAnalysisEntity> {

	List<NodeAnalysisBarChartData> getNodeAnalysisBarChartDatas(ReportQueryParam queryParam);

}

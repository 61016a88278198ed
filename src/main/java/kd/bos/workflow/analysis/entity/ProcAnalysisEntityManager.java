package kd.bos.workflow.analysis.entity;

import java.util.List;
import java.util.Map;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.workflow.analysis.model.ProcAnalysisBarChartData;

/**
 * Process manager that adds instance counts per business entity, which become the process pie
 * chart, and the process bar-chart data.
 */
public interface ProcAnalysisEntityManager extends AnalysisEntityManager<ProcAnalysisEntity> {

	Map<String, Long> getEntityProcessStatistics(ReportQueryParam queryParam);

	List<ProcAnalysisBarChartData> getProcAnalysisBarChartDatas(ReportQueryParam queryParam);

}

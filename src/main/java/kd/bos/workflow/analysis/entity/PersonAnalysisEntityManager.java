package kd.bos.workflow.analysis.entity;

/**
 * Person manager that adds its select-field list and a row count for a user and node type.
 */
public interface PersonAnalysisEntityManager extends AnalysisEntityManager<PersonAnalysisEntity> {

	String getSelectFields();

	long countByUserIdAndNodeType(Long userId, String nodeType);

}

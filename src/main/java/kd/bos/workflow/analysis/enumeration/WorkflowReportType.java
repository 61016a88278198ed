/*
 * Ties each report type to its manager's interface, the same class the configurator registers. A
 * report type is therefore enough to find its manager in a command context. Report plug-ins pass
 * the type to the analysis service.
 */
package kd.bos.workflow.analysis.enumeration;

import kd.bos.workflow.analysis.entity.AnalysisEntityManager;
import kd.bos.workflow.analysis.entity.NodeAnalysisEntityManager;
import kd.bos.workflow.analysis.entity.PersonAnalysisEntityManager;
import kd.bos.workflow.analysis.entity.ProcAnalysisEntityManager;

/**
 * 流程效率分析报表类型：流程、节点、人员，各自对应其分析数据的管理器
 */
public enum WorkflowReportType {

    PROCESS(ProcAnalysisEntityManager.class),
    NODE(NodeAnalysisEntityManager.class),
    PERSON(PersonAnalysisEntityManager.class);

    /**
     * Stored as an interface, never as an implementation, because the engine registry is keyed by
     * interface.
     */
    private final Class<? extends AnalysisEntityManager<?>> entityManagerClass;

    WorkflowReportType(Class<? extends AnalysisEntityManager<?>> entityManagerClass) {
        this.entityManagerClass = entityManagerClass;
    }

    public Class<? extends AnalysisEntityManager<?>> getEntityManagerClass() {
        return entityManagerClass;
    }

}

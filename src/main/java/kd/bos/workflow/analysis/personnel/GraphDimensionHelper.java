/*
 * Limits the person query to the rows the chart shows.
 */
package kd.bos.workflow.analysis.personnel;

/**
 * 图形维度：平均耗时最长的 10 人
 */
public class GraphDimensionHelper extends AbstractDimensionHelper {

    @Override
    public int getTop() {
        // PersonnelEfficiencyGraphPlugin selects this helper through the "graph" dimension, so its
        // chart has at most ten bars.
        return 10;
    }

    @Override
    public String getOrderByFields() {
        return "averageduration DESC";
    }

}

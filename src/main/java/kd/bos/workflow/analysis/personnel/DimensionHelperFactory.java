package kd.bos.workflow.analysis.personnel;

/**
 * 人员效率分析维度工厂：每次返回新的实例（setTimeUnit 会改变实例）
 */
public class DimensionHelperFactory {

    private static final DimensionHelperFactory INSTANCE = new DimensionHelperFactory();

    private DimensionHelperFactory() {
    }

    public static DimensionHelperFactory getInstance() {
        return INSTANCE;
    }

    /** "all": per person and node, "graph": the chart's top persons, else (also null) "personnel": per person. */
    public IDimensionHelper getDimensionQuery(String dimension) {
        if ("all".equals(dimension)) {
            return new AllDimensionHelper();
        }
        if ("graph".equals(dimension)) {
            return new GraphDimensionHelper();
        }
        return new PersonnelDimensionHelper();
    }

}

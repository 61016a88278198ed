/** Stand-in of the host platform's report list column: key, hyperlink kind and base data entity (null: a plain value). */
package kd.bos.entity.report;

public class ReportColumn extends AbstractReportColumn {

    private final String fieldKey;
    private final boolean hyperlink;
    private final String baseEntity;

    public ReportColumn(String fieldKey, boolean hyperlink, String baseEntity) {
        this.fieldKey = fieldKey;
        this.hyperlink = hyperlink;
        this.baseEntity = baseEntity;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public boolean isHyperlink() {
        return hyperlink;
    }

    public String getBaseEntity() {
        return baseEntity;
    }

}

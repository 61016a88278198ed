/** Stand-in of the host platform's report list column base. */
package kd.bos.entity.report;

public abstract class AbstractReportColumn {
}

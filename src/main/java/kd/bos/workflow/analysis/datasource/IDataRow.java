/*
 * Typed read access to one row's values by column alias.
 */
package kd.bos.workflow.analysis.datasource;

/**
 * 数据源中的一行
 */
public interface IDataRow {

	Long getLong(String field);

	Integer getInteger(String field);

	String getString(String field);

}

/*
 * Combines row iteration, conversion of each raw row into IDataRow, and closing.
 */
package kd.bos.workflow.analysis.datasource;

import java.util.Iterator;

/**
 * 分析数据源：逐行读出查询结果，用完关闭
 */
public interface IDataSource<T> extends AutoCloseable {

	Iterator<T> iterator();

	IDataRow getDataRow(T t);

	@Override
	void close();

}

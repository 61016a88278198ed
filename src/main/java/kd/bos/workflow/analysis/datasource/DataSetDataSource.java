/*
 * Adapts a DataSet to IDataSource: iteration and close pass straight to the DataSet, and each Row
 * is wrapped in an IDataRow view.
 */
package kd.bos.workflow.analysis.datasource;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/**
 * DataSet 数据源
 */
public class DataSetDataSource implements IDataSource<Row> {

	private DataSet dataSet;

	public DataSetDataSource(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	@Override
	public Iterator<Row> iterator() {
		return this.dataSet.iterator();
	}

	@Override
	public IDataRow getDataRow(Row row) {
		// A new view is made on each call, and its reads go to the given Row itself.
		return new IDataRow() {
			@Override
			public Long getLong(String field) {
				return row.getLong(field);
			}

			@Override
			public Integer getInteger(String field) {
				return row.getInteger(field);
			}

			@Override
			public String getString(String field) {
				return row.getString(field);
			}
		};
	}

	@Override
	public void close() {
		this.dataSet.close();
	}

}

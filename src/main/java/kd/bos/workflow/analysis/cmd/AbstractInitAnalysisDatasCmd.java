/*
 * Rebuilds monthly workflow analysis records from an SQL aggregate and stores the month's progress
 * in the wf_confcenter configuration table. execute runs three passes. It always rebuilds the
 * current month. It rebuilds the previous month when the last stored run time falls in another
 * month. It also rebuilds the month before the stored month key, which moves that key back one
 * month per run. Each pass clears the month, streams the query rows into entities, and saves them
 * in batches. Before each save, process-definition and bill-entity details are added. Subclasses
 * supply the SQL, the config keys, entity creation and clearing.
 */
package kd.bos.workflow.analysis.cmd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.analysis.datasource.DataSetDataSource;
import kd.bos.workflow.analysis.datasource.IDataRow;
import kd.bos.workflow.analysis.datasource.IDataSource;
import kd.bos.workflow.analysis.entity.WorkflowAnalysisEntity;
import kd.bos.workflow.analysis.model.YearsInfo;
import kd.bos.workflow.analysis.util.WorkflowAnalysisUtils;
import kd.bos.workflow.engine.WfConfigurationUtil;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntity;

/**
 * 初始化分析数据
 * 
 */
public abstract class AbstractInitAnalysisDatasCmd<T extends WorkflowAnalysisEntity> implements Command<Void> {

	// 流程定义ID
	protected String procDefIdField = "PROCDEFID";
	// 实例数
	protected String instanceCountField = "INSTANCECOUNT";
	// 运行耗时
	protected String totalDurationField = "SUMDURATION";
	// 运行真实耗时
	protected String totalRealDurationField = "SUMREALDURATION";
	// 每批次处理数
	private int limit = 5000;
	/**
	 * Parses and formats the six-digit month keys used as the years value and as the stored
	 * progress key.
	 */
	private SimpleDateFormat dateFormat = WorkflowAnalysisUtils.getYearsDateFormat();
	private SimpleDateFormat timeFormat = WorkflowAnalysisUtils.getRunningTimeDateFormat();
	/**
	 * Captured when the command object is built, so every saveRunningInfo call in this run writes
	 * the same timestamp.
	 */
	private Date runningTime = new Date();
	/**
	 * Column names of the wf_confcenter records written by createConfigObject.
	 */
	private String fieldKey = "key";
	private String fieldType = "type";
	private String fieldValue = "value";

	protected Log log = LogFactory.getLog(this.getClass());

	@Override
	public Void execute(CommandContext commandContext) {
		// 对部分情况的提前判断
		if (!this.isReady()) {
			this.log.debug("not ready, ignore.");
			return null;
		}

		// 当月数据都需要处理
		YearsInfo theSameMonth = this.getTheSameMonthYears();
		String theSameMonthYears = theSameMonth.getYears();
		this.executeByMonth(commandContext, theSameMonth, false);

		// 处理上月，跨月时才处理
		String lastMonthYears = null;
		// The stored run time only exists after an earlier run, so a first run never rebuilds the
		// previous month.
		if (this.isCrossMonth(theSameMonthYears)) {
			YearsInfo lastMonth = this.getLastMonthYears();
			lastMonthYears = lastMonth.getYears();
			this.executeByMonth(commandContext, lastMonth, false);
		}

		// 处理未完成的数据，如果有
		String handledYears = (String) WfConfigurationUtil.getConfigCenterVal(this.getConfigKey());
		// With no valid stored key this is null, and the else branch records the latest month just
		// built as the starting point.
		YearsInfo toBeHandled = this.getToBeHandledYearsInfo(handledYears);
		// Skips the backfill month when it equals a month already rebuilt above, so no month is
		// cleared and filled twice in one run.
		if (toBeHandled != null && !toBeHandled.getYears().equals(theSameMonthYears)
				&& !toBeHandled.getYears().equals(lastMonthYears)) {
			// Passing true makes initDatas store this month as the new key, so the next run
			// reaches one month further back.
			this.executeByMonth(commandContext, toBeHandled, true);
		} else {
			// 都不需要处理保存运行时间
			this.saveRunningInfo(lastMonthYears != null ? lastMonthYears : theSameMonthYears, true);
		}

		return null;
	}

	private boolean isReady() {
		boolean enableWorkCalendar = WorkflowAnalysisUtils.isEnableWorkCalendar();
		boolean isReady = WorkflowAnalysisUtils.isUpdateRealDurationReady();
		this.log.info(String.format(
				"check WorkCaneldar enable or ready, isOpenWorkCalendar: %s; isCompleteUpdateApprovedDuration: %s",
				enableWorkCalendar, isReady));
		// When the work calendar is on but real durations are not yet updated, the whole run is
		// skipped and no config is written.
		if (enableWorkCalendar && !isReady) {
			// 开启工作日历，但运行耗时未更新
			return false;
		}

		return true;
	}

	protected void executeByMonth(CommandContext commandContext, YearsInfo yearsInfo, boolean saveConfig) {
		// Clearing first makes a rebuild replace the month's records instead of adding duplicates.
		this.clearDatas(yearsInfo.getYears());
		this.initDatasByMonth(commandContext, yearsInfo, saveConfig);
	}

	protected void initDatasByMonth(CommandContext commandContext, YearsInfo yearsInfo, boolean saveConfig) {
		this.initDatas(commandContext, yearsInfo, this.getQueryDataSet(yearsInfo), saveConfig);
	}

	protected boolean initDatas(CommandContext commandContext, YearsInfo yearsInfo, IDataSource<?> dataSource,
			boolean saveConfig) {
		this.log.debug(
				String.format("[initAnalysisDatas] years: %s configKey: %s", yearsInfo.getYears(), this.getConfigKey()));

		String years = yearsInfo.getYears();
		int count = 1;
		T entity = null;
		IDataRow row = null;
		boolean flag = false;
		Map<Long, List<T>> procDefEntitiesMap = new HashMap<>(32);

		// Try-with-resources closes the data source on both normal and failing exits.
		try (IDataSource ds = dataSource) {
			Iterator iter = ds.iterator();
			while (iter.hasNext()) {
				row = ds.getDataRow(iter.next());
				Long procDefId = row.getLong(this.procDefIdField);
				// Ignored rows are not counted toward the batch size and create no entity.
				if (this.isIgnoredRow(row)) {
					this.log.debug(String.format("The ProcessDefinition %s ignored.", procDefId));
					continue;
				}
				// Reset for each kept row so that a save triggered by the very last kept row is not
				// followed by a second, empty save.
				flag = false;
				entity = this.createAnalysisEntity();

				List<T> list = procDefEntitiesMap.get(procDefId);
				if (list == null) {
					list = new ArrayList<>(32);
					procDefEntitiesMap.put(procDefId, list);
				}
				list.add(entity);

				entity.setYears(years);
				entity.setProcDefId(procDefId);

				// 流程基础信息
				this.initEntityBasicInfo(entity, row);

				// With limit 5000, count reaches 5000 on the 5000th kept row and that batch is
				// flushed. With exactly 5000 rows, flag stays true and the final save below is
				// skipped. With 5001 rows, the last row resets flag, so the one remaining entity
				// is saved after the loop.
				if (count++ >= this.limit) {
					this.supplementInfoAndInsert(commandContext, procDefEntitiesMap);
					count = 1;
					flag = true;
					// The map is emptied after each save, so no entity is inserted twice.
					procDefEntitiesMap.clear();
				}
			}
			// entity is null only when no row was kept, so an empty month performs no save.
			if (!flag && entity != null) {
				this.supplementInfoAndInsert(commandContext, procDefEntitiesMap);
				flag = true;
			}
		} catch (Exception e) {
			// Removes any batches already saved for this month before rethrowing, so a failed
			// month leaves no partial data.
			this.clearDatas(years);
			flag = false;
			throw e;
		}
		if (saveConfig) {
			// When the month has no kept rows, only the running time is written. The stored month stays
			// the same, so later runs retry that month instead of stepping further back.
			this.saveRunningInfo(years, entity != null);
		}

		// Returns true only when the last kept row was saved; a month with no kept rows returns
		// false.
		return flag;
	}

	protected boolean isIgnoredRow(IDataRow row) {
		return this.isIgnoredProcessDefinition(row.getLong(this.procDefIdField));
	}

	protected DataSetDataSource getQueryDataSet(YearsInfo yearsInfo) {
		// The subclass SQL must bind the month start and end as its first and second placeholders,
		// in that order.
		Object[] params = { yearsInfo.getBegin(), yearsInfo.getEnd() };

		return new DataSetDataSource(DB.queryDataSet(this.getQueryAlgoKey(), DBRoute.workflow, this.getQuerySQL(),
				params));
	}

	protected void saveRunningInfo(String years, boolean saveYears) {
		QFilter filter = new QFilter(this.fieldKey, "=", this.getRunningTimeConfigKey());
		List<DynamicObject> datas = new ArrayList<>();
		datas.add(this.createConfigObject(this.getRunningTimeConfigKey(), this.timeFormat.format(this.runningTime)));

		if (saveYears) {
			filter.or(new QFilter(this.fieldKey, "=", this.getConfigKey()));
			datas.add(this.createConfigObject(this.getConfigKey(), years));
		}

		// The matching keys are deleted and then re-saved, so each key keeps a single record. When
		// saveYears is false, only the run time is replaced.
		DeleteServiceHelper.delete("wf_confcenter", new QFilter[] { filter });
		SaveServiceHelper.save(datas.toArray(new DynamicObject[0]));
	}

	protected DynamicObject createConfigObject(String key, String value) {
		DynamicObject config = BusinessDataServiceHelper.newDynamicObject("wf_confcenter");
		config.set(this.fieldType, "global");
		config.set(this.fieldKey, key);
		config.set(this.fieldValue, value);
		return config;
	}

	protected void initEntityBasicInfo(T entity, IDataRow row) {
		entity.setInstanceCount(row.getInteger(this.instanceCountField));
		entity.setTotalDuration(row.getLong(this.totalDurationField));
		entity.setTotalRealDuration(row.getLong(this.totalRealDurationField));
	}

	protected void supplementInfoAndInsert(CommandContext commandContext, Map<Long, List<T>> procDefEntitiesMap) {
		// Process and entity details are filled before initEntityOtherInfo, and that runs before
		// filterBeforeSaving. Subclasses may rely on this order to share state between the two
		// hooks.
		List<DynamicObject> dynObjs = this.initProcessAndEntityInfo(commandContext, procDefEntitiesMap);

		this.initEntityOtherInfo(commandContext, procDefEntitiesMap);

		this.filterBeforeSaving(dynObjs);

		SaveServiceHelper.save(dynObjs.toArray(new DynamicObject[0]));
	}

	// 保存数据前的过滤
	protected void filterBeforeSaving(List<DynamicObject> dynObjs) {

	}

	protected List<DynamicObject> initProcessAndEntityInfo(CommandContext commandContext,
			Map<Long, List<T>> procDefEntitiesMap) {
		// 补充流程基本信息
		String fields = this.getQueryProcDefFields();
		Map<String, List<T>> entityMap = new HashMap<>(32);
		List<T> list = null;
		List<T> entities = null;
		// A single query loads every process definition of the batch, using the map's keys.
		QFilter[] filters = new QFilter[] { new QFilter("id", "in", procDefEntitiesMap.keySet()) };
		List<ProcessDefinitionEntity> procDefs = commandContext.getProcessDefinitionEntityManager()
				.findByQueryFilters(filters, fields, null);
		for (ProcessDefinitionEntity procDef : procDefs) {
			entities = procDefEntitiesMap.get(procDef.getId());
			if (entities == null || entities.isEmpty()) {
				continue;
			}

			// Entities are grouped by the definition's bill entity number, so each bill entity's
			// name is looked up only once.
			String entityNumber = procDef.getEntraBill();
			list = entityMap.get(entityNumber);
			if (list == null) {
				list = new ArrayList<>(32);
				entityMap.put(entityNumber, list);
			}

			for (T entity : entities) {
				list.add(entity);
				this.initEntityProcessInfo(procDef, entityNumber, entity);
			}
		}

		// 补充业务实体信息
		List<DynamicObject> dynObjs = new ArrayList<>(this.limit);
		filters = new QFilter[] { new QFilter("number", "in", entityMap.keySet()) };
		DynamicObject[] entityObjects = BusinessDataServiceHelper.load("bos_entityobject", "name,number", filters);
		// Only entities whose definition and bill entity are both found get added to dynObjs; the
		// others are not saved.
		for (DynamicObject entityObject : entityObjects) {
			ILocaleString name = entityObject.getLocaleString("name");
			String number = entityObject.getString("number");
			entities = entityMap.get(number);
			if (entities != null && !entities.isEmpty()) {
				for (T entity : entities) {
					entity.setEntityName(name);
					dynObjs.add(entity.getDynamicObject());
				}
			}
		}

		return dynObjs;
	}

	protected String getQueryProcDefFields() {
		return String.format("%s,%s,%s,%s,%s,%s,%s", "id", "key", "name", "entrabill", "orgunitid", "type", "bizapp");
	}

	protected void initEntityProcessInfo(ProcessDefinitionEntity procDef, String entityNumber, T entity) {
		entity.setProcNumber(procDef.getKey());
		entity.setProcType(procDef.getType());
		entity.setProcName(procDef.getName());
		entity.setEntityNumber(entityNumber);
		entity.setOrgUnitId(procDef.getOrgUnitId());
		entity.setBizApp(procDef.getApplicationId());
	}

	// 补充其他信息
	protected void initEntityOtherInfo(CommandContext commandContext, Map<Long, List<T>> procDefEntitiesMap) {

		// 子类扩展
	}

	protected YearsInfo getToBeHandledYearsInfo(String handledYears) {
		// A missing or malformed key (anything but six digits) means there is no backfill month.
		if (handledYears == null || !handledYears.matches("^\\d{6}$")) {
			return null;
		}

		YearsInfo info = new YearsInfo();
		Calendar calendar = Calendar.getInstance();
		Date date;
		try {
			date = dateFormat.parse(handledYears);
			calendar.setTime(date);
			// If the key parses to the first of month M, then end is M and begin is M minus one.
			// The new years value is therefore the month before the stored key.
			info.setEnd(calendar.getTime());
			calendar.add(Calendar.MONTH, -1);
			info.setBegin(calendar.getTime());
			info.setYears(this.dateFormat.format(info.getBegin()));
		} catch (ParseException e) {
			log.warn(WfUtils.getExceptionStacktrace(e));
			// A parse failure yields the current month, which execute already rebuilt, so no
			// backfill happens.
			return this.getTheSameMonthYears();
		}

		return info;
	}

	protected YearsInfo getTheSameMonthYears() {
		YearsInfo info = new YearsInfo();
		Calendar calendar = this.getFirstDayOfMonth();
		info.setBegin(calendar.getTime());
		// Begin is midnight on the 1st and end is the next month's 1st, so the range spans exactly
		// one month.
		calendar.add(Calendar.MONTH, 1);
		info.setEnd(calendar.getTime());

		info.setYears(this.dateFormat.format(info.getBegin()));
		return info;
	}

	protected YearsInfo getLastMonthYears() {
		YearsInfo info = new YearsInfo();
		Calendar calendar = this.getFirstDayOfMonth();
		// The current month's start becomes the end of the previous month's range.
		info.setEnd(calendar.getTime());
		calendar.add(Calendar.MONTH, -1);
		info.setBegin(calendar.getTime());

		info.setYears(this.dateFormat.format(info.getBegin()));
		return info;
	}

	protected Calendar getFirstDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		// Zeroing every field below the day keeps the range boundaries exact in the default time
		// zone.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getProcDefIdField() {
		return this.procDefIdField;
	}

	public void setProcDefIdField(String procDefIdField) {
		this.procDefIdField = procDefIdField;
	}

	public String getInstanceCountField() {
		return this.instanceCountField;
	}

	public void setInstanceCountField(String instanceCountField) {
		this.instanceCountField = instanceCountField;
	}

	public String getTotalDurationField() {
		return this.totalDurationField;
	}

	public void setTotalDurationField(String totalDurationField) {
		this.totalDurationField = totalDurationField;
	}

	protected boolean isIgnoredProcessDefinition(Long procDefId) {
		// The base class skips one fixed process definition id; subclasses may override this to
		// skip none or others.
		return "886006942529487872".equals(String.valueOf(procDefId));
	}

	protected boolean isCrossMonth(String theSameMonthYears) {
		String timeRegex = "(\\d{4})-(\\d{2})-\\d{2} \\d{2}:\\d{2}:\\d{2}";
		String lastRunningTime = (String) WfConfigurationUtil.getConfigCenterVal(this.getRunningTimeConfigKey());
		if (lastRunningTime == null || !lastRunningTime.matches(timeRegex)) {
			return false;
		}
		// Keeps the stored time's year and month as six digits, so it can be compared with the
		// current month key.
		String lastYears = lastRunningTime.replaceFirst(timeRegex, "$1$2");

		return !theSameMonthYears.equals(lastYears);
	}

	protected abstract String getConfigKey();

	protected abstract String getRunningTimeConfigKey();

	/**
	 * The returned SQL must alias the columns read through the field names above and must accept
	 * the two range parameters.
	 */
	protected abstract String getQuerySQL();

	protected abstract String getQueryAlgoKey();

	/**
	 * Must delete every stored record of the given month; it is called before each rebuild and
	 * after a failure.
	 */
	protected abstract void clearDatas(String years);

	/**
	 * Called once per kept row; the returned entity is added to the batch and saved with it.
	 */
	protected abstract T createAnalysisEntity();

}

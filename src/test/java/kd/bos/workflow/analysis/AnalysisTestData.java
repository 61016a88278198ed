package kd.bos.workflow.analysis;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.lang.Lang;
import kd.bos.mvc.FormShowService;
import kd.bos.workflow.analysis.task.WorkflowAnalysisInitTask;

/**
 * Loads the example's sample host rows (stubs/example/sample-data.sql) as user 1 in zh_CN, and runs the module's
 * schedule task on them; opens forms.
 */
public final class AnalysisTestData {

	private AnalysisTestData() {
	}

	public static void load() {
		RequestContext.set(1L, Lang.zh_CN);
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs/example/sample-data.sql"))) {
			DB.executeScript(DBRoute.workflow, reader);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the form as the platform does. */
	@SuppressWarnings("unchecked")
	public static <V extends IFormView> V show(String formId) {
		FormShowParameter parameter = new FormShowParameter();
		parameter.setFormId(formId);
		return (V) FormShowService.show(parameter);
	}

	public static void runTask() {
		new WorkflowAnalysisInitTask().execute(RequestContext.get(), new HashMap<>());
	}

}
